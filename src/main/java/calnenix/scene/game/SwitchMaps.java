package calnenix.scene.game;
