package calnenix.scene.text;

import app.AppContext;
import app.GameCanvas;
import app.platform.PlatformServices;
import config.BuildConfig;
import tbs.scene.widget.Alignment;
import calnenix.CalneNixCanvas;
import calnenix.game.session.GameConstants;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.game.MarkupBuilder;

public class AboutScene extends TextScene {
    /**
     * canvas is inherited from the superclass, so it is only usable after super() runs. content is
     * assigned here directly rather than through TextScene's string constructor, so it is not
     * wrapped by wrapContent.
     */
    public AboutScene() {
        super();

        title = BuildConfig.appName + "\u2122 " + canvas.appVersion;
        content = buildAboutText(canvas);
        style = Alignment.CENTER;
    }

    private static String decorateLine(String s) {
        return "\u2501" + s + "\u2505";
    }

    /**
     * Gives the same framing as decorateLine, but looks the text up through the UiFactory
     * singleton instead of canvas.getText.
     */
    private static String headingFromText(int textID) {
        return "\u2501" + UiFactory.getInstance().getString(textID) + "\u2505";
    }

    /**
     * Joins the character that EmoticonTable returns for the code with an em space and the name.
     * The leading empty string makes the expression string concatenation, so a char result and the
     * em space are joined as text rather than added as numbers.
     */
    private static String creditLine(String language, String name) {
        return "" + EmoticonTable.charForName(language) + '\u2003' + name;
    }

    /**
     * Only appends to one StringBuilder, so the order of the statements below is the order in
     * which lines appear on screen.
     */
    private static String buildAboutText(final CalneNixCanvas canvas) {
        UiFactory.getInstance();
        final MarkupBuilder tempLabel = new MarkupBuilder();
        final StringBuilder about = new StringBuilder();
        // The platform facade is fetched once and reused both for the store link and for the
        // Android version and purchase lines.
        final PlatformServices pf = AppContext.get().getPlatformFacade();

        about.append("\n");

        // With showLinks off, the text starts with a newline and goes straight to the "---"
        // separator.
        if (BuildConfig.showLinks) {
            about.append("<a href='" + BuildConfig.getWebsiteUrl() + "'>");
            about.append("<img id='25'>");
            about.append("game.example");
            about.append("</a>");
            about.append("\n");

            about.append("\n");
            about.append(canvas.getText(158));
            about.append("\n");

            // The store link comes from the platform facade, so it points to whichever store the
            // running platform reports.
            final String platformUrl = pf.getStoreUrl();
            about.append("\n");
            about.append("<a href='" + platformUrl + "'>");
            about.append("<img id='34'>");
            about.append(canvas.getText(917));
            about.append("</a>");

            about.append("\n");
            about.append("\n");
            about.append("\n");

            about.append(canvas.getText(755));
            about.append("\n");
            about.append("\n");

            // The mail link and the support link are appended with no newline between them, so
            // they render on the same line.
            about.append("<a href='" + "mailto:" + "support@game" + ".example" + "'>");
            about.append("<img id='26'>");
            about.append("support@game.example");
            about.append("</a>");

            about.append("<a href='" + BuildConfig.getSupportUrl() + "'>");
            about.append("<img id='25'>");
            about.append(canvas.getText(643));
            about.append("</a>");
            about.append("\n");
        }

        // The separator is added whether or not the contact block was shown.
        about.append("---");
        about.append("\n");
        about.append("\n");

        // A heading adds no newline of its own; appendNames supplies the line break after it and
        // the blank line that separates this section from the next.
        about.append(headingFromText(747));
        appendNames(about, creditLine("8L", "Mihai Dorescu"),
                creditLine("8L", "Ilie Munteanu")
        );

        about.append(headingFromText(748));
        appendNames(about, creditLine("BE", "Lucien Moreau"),
                creditLine("6M", "Damien Moreau"),
                creditLine("MX", "Hector Ruiz")
        );

        about.append(headingFromText(749));
        appendNames(about, creditLine("BE", "Lucien Moreau"),
                creditLine("8L", "vetrolom"),
                creditLine("UY", "Tomas Ferro"),
                creditLine("2Y", "Ravenpeak"),
                creditLine("US", "Stonequill"),
                creditLine("US", "Evan Carter"),
                creditLine("UY", "Diego Salvat"),
                creditLine("US", "Martin Olsen"),
                creditLine("US", "Gary Whitman")
        );

        about.append(headingFromText(750));
        appendNames(about, creditLine("UY", "Sergio Lemos"));

        about.append(headingFromText(751));
        appendNames(about, creditLine("US", "Kevin Hollis"),
                creditLine("ES", "Raul M. Serrano"),
                creditLine("6K", "Scott Mercer"),
                creditLine("6K", "Dylan Hayes"),
                creditLine("6M", "Curtis Bell"),
                creditLine("6O", "Aaron Pratt"),
                creditLine("6M", "Neil Foster"),
                creditLine("MD", "Oleg Rusu")
        );

        // This section and the next pass bare strings rather than creditLine results, so their
        // lines have no leading character or em space.
        about.append(headingFromText(777));
        appendNames(about, "Travis Monroe");

        about.append(headingFromText(752));
        appendNames(about, "George Bennett",
                "Adam Kowalczyk",
                "Chiara Rinaldi",
                "Admiral Mango");

        about.append(headingFromText(1408));
        appendNames(about, creditLine("LK", "Kestrel42"),
                creditLine("NO", "Nordblade"),
                creditLine("MK", "bayelk"),
                creditLine("2N", "Silent Turnip"),
                creditLine("UW", "GrandSage"),
                creditLine("1S", "Capacitors"),
                creditLine("RU", "borivoj"),
                creditLine("8L", "vetrolom"),
                creditLine("2W", "Lupin")
        );

        // Translation sections build their heading with sectionHeader, so the language's native
        // name is appended after the localized label.
        about.append(sectionHeader(canvas, 753, (byte) 6));// translation
        appendNames(about, creditLine("IT", "Marco"), creditLine("IT", "Edin Hodzic"));

        about.append(sectionHeader(canvas, 753, (byte) 5));// translation
        appendNames(about, creditLine("PE", "Ricardo Salinas Mendoza"),
                creditLine("ES", "Enrique Vidal")
        );

        about.append(sectionHeader(canvas, 753, (byte) 1));// translation
        appendNames(about, creditLine("BR", "Fabiolk"),
                creditLine("BR", "Thiago Brandt"),
                creditLine("BR", "Gustavo Sato")
        );

        about.append(sectionHeader(canvas, 753, (byte) 2));// translation
        appendNames(about,
                creditLine("FR", "Julien Marchand"),
                creditLine("FR", "R\u00e9mi Duval"),
                creditLine("FR", "Obsidium"),
                creditLine("FR", "Morvenne")
        );

        about.append(sectionHeader(canvas, 753, (byte) 7));// translation
        appendNames(about, creditLine("PL", "Tomasz Nowak-Zielinski"));

        // This heading is a literal string rather than a sectionHeader call, so it is not
        // localized and does not use Language.
        about.append(decorateLine("Deutscher \u00dcbersetzer:"));// translation
        appendNames(about, creditLine("DE", "Basalt"), creditLine("DE", "Klaus Wehner"));

        about.append(sectionHeader(canvas, 753, (byte) 12));// translation
        appendNames(about,
                creditLine("CN", "Lin"),
                creditLine("CN", "Dragon Comet"),
                creditLine("CN", "stormrider512"),
                creditLine("CN", "Dragon Comet"),
                creditLine("CN", "lantern88"),
                creditLine("CN", "Jade.fox"),
                creditLine("CN", "Jade.QWXPL")
        );

        about.append(sectionHeader(canvas, 753, (byte) 3));// translation
        appendNames(about,
                creditLine("8L", "vetrolom"),
                creditLine("RR", "Graven")
        );

        about.append(headingFromText(754));
        appendNames(about, creditLine("UY", "Tomas"),
                creditLine("1L", "Lin"),
                creditLine("NO", "Nordblade"),
                creditLine("1N", "stormrider512"),
                creditLine("PL", "Falanga"),
                creditLine("1L", "MOSS"),
                creditLine("7U", "HAZE"),
                creditLine("8I", "Orbitz"),
                creditLine("2S", "Valor"),
                creditLine("UW", "Kagerou"),
                creditLine("PL", "TeamVistula"),
                creditLine("GU", "bayon"),
                creditLine("UW", "GrandSage"),
                creditLine("ES", "Tovik Harl"),
                creditLine("2Y", "ravenpeak"),
                creditLine("DE", "Basalt"),
                creditLine("CA", "Iron Warden")
        );

        // The footer lines are appended after all credit sections.
        about.append("\n");
        about.append(decorateLine("\u00A92019 Example Games Ltd"));
        about.append("\n");
        about.append(decorateLine(canvas.getText(157)));

        about.append("\n");
        about.append("\n");

        // The single builder is reused for every label and reset before each one, otherwise
        // earlier label content would be appended again.
        tempLabel.reset();
        tempLabel.appendString("Lib");
        tempLabel.appendChar('\u250e');
        tempLabel.appendIntPair(14961980);
        tempLabel.appendString("GDX");
        tempLabel.appendChar('\u250e');
        tempLabel.appendIntPair(8421504);
        tempLabel.appendString(" ");
        tempLabel.appendString("1.9.6");
        about.append(tempLabel);

        // Each iOS label starts with its own newline, because the previous label ends without one.
        if (GameCanvas.isIOS()) {
            about.append("\n");
            tempLabel.reset();
            tempLabel.appendChar('\u250e');
            tempLabel.appendIntPair(9684515);
            tempLabel.appendString("MobiDevelop");
            tempLabel.appendChar('\u250e');
            tempLabel.appendIntPair(8421504);
            tempLabel.appendString(" ");
            tempLabel.appendString("2.3.2s");
            about.append(tempLabel);

            about.append("\n");
            tempLabel.reset();
            tempLabel.appendChar('\u250e');
            tempLabel.appendIntPair(3569066);
            tempLabel.appendString("Xcode");
            tempLabel.appendChar('\u250e');
            tempLabel.appendIntPair(8421504);
            tempLabel.appendString(" ");
            tempLabel.appendString("8.2.1");
            about.append(tempLabel);
        }

        // Shows the platform-reported app version on Android or in the emulator. The purchase line
        // is added only when a purchase service exists, which avoids calling getImplementationName
        // on null.
        if (GameCanvas.isAndroid() || GameCanvas.isEmulator()) {
            tempLabel.reset();
            tempLabel.appendString("\n");
            tempLabel.appendString(decorateLine("PN:" + pf.getAppVersion()));
            tempLabel.appendString("\n");
            about.append(tempLabel);

            if (pf.getPurchaseService() != null) {
                tempLabel.reset();
                tempLabel.appendString(decorateLine("IAP:" + pf.getPurchaseService().getImplementationName()));
                tempLabel.appendString("\n");
                about.append(tempLabel);
            }
        }

        // These diagnostic lines are appended on every platform.
        about.append(decorateLine("DPI:" + AppContext.get().getPlatformInt()));
        about.append("\n");
        about.append(decorateLine(canvas.buildTime));
        about.append("\n");
        about.append(decorateLine("Units system v" + GameConstants.counter));

        about.append("\n");
        about.append("\n");
        return about.toString();
    }

    /**
     * The heading reads "<label> - <native name>:" inside decorateLine's framing. The language
     * byte selects the Language whose nativeName is shown.
     */
    private static String sectionHeader(CalneNixCanvas canvas, final int langTextID, final byte language) {
        return decorateLine(canvas.getText(langTextID) + " - " + Language.getLanguage(language).nativeName + ":");
    }

    /**
     * Each block is "\n", then one line per name, then "\n". One name gives "\nname\n\n"; no names
     * give "\n\n".
     */
    private static void appendNames(StringBuilder about, String... names) {
        about.append('\n');
        for (String name : names) {
            about.append(name).append('\n');
        }
        about.append('\n');
    }
}
