package calnenix.scene.ingame.unitbuilder;

import org.junit.Test;

import app.scene.SceneManager;
import calnenix.HeadlessGame;
import calnenix.city.view.CityMarker;
import calnenix.game.session.*;

public class ProbeH1Test {
    @Test
    public void probe() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        app.run(() -> {
            System.out.println("PROBE credits " + game.getPlayerAt(0).rank + " map " + game.getMap().getColumns() + "x" + game.getMap().getRows());
            for (int y = 0; y < game.getMap().getRows(); y++) for (int x = 0; x < game.getMap().getColumns(); x++) {
                CityMarker c = game.getCellAt(x, y);
                if (c != null && c.city.canBuild()) System.out.println("PROBE base " + x + "," + y + " owner " + c.owner + " id " + c.city.id + " unit " + game.hasUnitAt(BoardPosition.get(x, y)));
            }
            for (UnitData u : game.getMap().getUnits()) System.out.println("PROBE unit " + u.unitType + " race " + u.race + " price " + u.getHealth() + " tech " + u.getTechId());
        });
    }
}
