/*
 * Maps chat keywords and emoticon codes to single characters, and fills caller-supplied IntMap
 * tables so that each of those characters resolves to a drawable. reset builds three lookups.
 * wordToCode maps each space-separated word to the one-character string for its code.
 * codesByKeyword maps the whole registration string to its code. entries lists the visible
 * registrations as character/words pairs. convertKeywords reads the word table to swap words in a
 * line of text for those characters, while putGlyphs, putExtraGlyphs and putEmoticonGlyphs
 * register the Gobs, frames and unit views drawn for them. The char helpers compute the same
 * character values that the put methods register, so both sides must use matching numbers.
 */
package calnenix.maps.editor.sprite;

import java.util.ArrayList;
import java.util.Hashtable;

import app.anim.Drawable;
import app.anim.Gob;
import app.anim.GobSet;
import config.BuildConfig;
import app.collections.IntMap;
import app.util.text.StringUtils;
import tbs.scene.layout.KeyValue;
import calnenix.audio.Country;
import calnenix.audio.UiFactory;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.GamePlayer.Seat;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.MovementClass;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;
import calnenix.map.PlayerColor;

public class EmoticonTable {

	/**
	 * Emoticon codes that draw a unit's default view instead of a glyph from the GobSet;
	 * putEmoticonGlyphs checks it for each code. reset only clears and refills it and never
	 * replaces the map.
	 */
	private static IntMap<UnitData.UnitType> unitTypes= new IntMap<>(100);


	/**
	 * Keyed by the full space-separated registration string, not by single words, so ":) :-) =) :]
	 * :smile" is one key holding 0xFD.
	 */
	private static Hashtable<String, Integer> codesByKeyword;
	/**
	 * Each single word maps to the one-character string for its code. A word registered twice
	 * keeps the later code, because Hashtable.put replaces. convertKeywords reads only this table.
	 */
	private static Hashtable<String, String> wordToCode;
	/**
	 * Pairs of emoticon character and words text, in registration order, for keyword and entry
	 * registrations but not hidden ones. reset assigns a new list, so code holding the old
	 * reference sees it emptied rather than refilled.
	 */
	public static ArrayList<KeyValue> entries;

	static {
		// These first tables exist only so reset has something to clear. reset(false) then builds
		// the real ones at class load and reads the canvas settings, so the canvas must be
		// reachable before this class is first used.
		codesByKeyword = new Hashtable<String, Integer>();
		wordToCode = new Hashtable<>();
		entries = new ArrayList<KeyValue>();

		reset(false);
	}

	/**
	 * Rebuilds every table from scratch. full adds localized unit names as list rows, but only for
	 * languages other than 0 and 3; the static initializer passes false. Order matters because a
	 * word registered later overwrites an earlier one in wordToCode.
	 */
	public static void reset(boolean full) {
		entries.clear();
		entries = new ArrayList<KeyValue>(0x100);

		wordToCode.clear();
		wordToCode = new Hashtable<>(0x100);

		codesByKeyword.clear();
		codesByKeyword = new Hashtable<>(0x100);

		// emoticonChar offsets codes from 0xFC, so 0xFD becomes 0x2901. Keys with uppercase
		// letters, such as ":D", "T_T" or "B)", only match a word typed in that exact case,
		// because convertKeywords lowercases the input but never the keys.
		registerKeyword(":) :-) =) :] :smile", 0xFD);
		registerKeyword("(: (-: (= [:", 0xFD);
		registerKeyword(";) ;-) ;] :wink", 0xFE);
		registerKeyword(":D :-D =D :grin", 0xFF);
		registerKeyword(":p :tongue", 0x100);
		registerKeyword(":)) :-)) :kiki", 0x101);
		registerKeyword("\\o/ 8) :excited", 0x102);
		registerKeyword("B) :sunglasses", 0x103);
		registerKeyword(":chuckle", 0x106);
		registerKeyword(":facepalm", 0x105);
		registerKeyword(":glasses", 0x104);
		registerKeyword(":gasp", 0x10B);
		registerKeyword(":persevering", 0x10C);
		// The sad code is registered twice, so entries holds two rows with the same character, and
		// the words of both rows map to it.
		registerKeyword(":( :-( =( :[ :sad", 0x10D);
		registerKeyword("): )-: )= ]:", 0x10D);
		registerKeyword(":'( :tear", 0x10E);
		registerKeyword("T_T :cry", 0x10F);
		registerKeyword(">_< :annoyed", 0x110);
		registerKeyword(":o :surprised", 0x111);
		registerKeyword(":| :disappointed", 0x109);
		registerKeyword("-_- :tired", 0x107);
		registerKeyword("u_u :sleepy", 0x108);
		registerKeyword(":/ \\: :skeptical", 0x10A);
		registerKeyword(":x :silenced", 0x117);
		registerKeyword(":embarrassed", 0x116);
		registerKeyword("X( :angry", 0x113);
		registerKeyword("}:@ :upset", 0x112);
		registerKeyword(":grimacing", 0x114);
		registerKeyword(":s :sick", 0x115);
		registerKeyword(":plague plague", 0x118);
		registerKeyword(":love :heart", 0x119);
		registerKeyword(":thumbup", 0x11A);
		registerKeyword(":thumbdown", 0x11B);
		registerKeyword("pumpkin pumpkins", 0x11E);
		registerKeyword(":xmas :tree", 0x11C);
		registerKeyword(":santa", 0x11D);
		registerKeyword(":snowman снеговик", 0x121);
		registerKeyword(":snow снег", 0x12B);
		registerKeyword(":fire burn burns burnt burning flame горит огонь", 0x14D);
		registerKeyword(":rainbow радуга", 0x122);
		registerKeyword("#help", 0x171);
		
		// Language 3 adds extra Cyrillic-script words to each unit keyword. Both branches assign
		// the same codes, so only the word sets differ.
		if (UiFactory.getCanvas().settings.language == 3) {
			registerKeyword("marine marines морпех", 0x12C);
			registerKeyword("mecha2", 0x12D);
			registerKeyword("engineer engineers инженер", 0x12E);
			registerKeyword("marauder marauders мародер", 0x12F);
			registerKeyword("tank tanks танк", 0x130);
			registerKeyword("helicopter helicopters верт вертолет вертолёт", 0x131);
			registerKeyword("battery batteries катюша", 0x132);
			registerKeyword("destroyer destroyers крейсер", 0x133);
			registerKeyword("bopper boppers боппер", 0x134);
			registerKeyword("fuze fuzes фузя", 0x135);
			registerKeyword("submarine submarines подлодка", 0x136);
			registerKeyword("mecha mechas мех", 0x138);
			registerKeyword("cyberunderling кибержук", 0x137);
			registerKeyword("assimilator асик", 0x139);
			registerKeyword("speeder speeders спидер", 0x13A);
			registerKeyword("eclipse eclipses диск", 0x13B);
			registerKeyword("plasma plasmatank plasmatanks плазма", 0x13C);
			registerKeyword("walker walkers волкер", 0x13D);
			registerKeyword("hydronaut hydronauts ракетоносец", 0x13E);
			registerKeyword("guardian guardians защитник", 0x13F);
			registerKeyword("mantisse mantisses мантис", 0x140);
			registerKeyword("skimmer skimmers скиммер", 0x141);
			registerKeyword("underling underlings жук", 0x142);
			registerKeyword("infectedmarine infected мутант", 0x143);
			registerKeyword("swarmer swarmers муха", 0x144);
			registerKeyword("infector infectors инфектор", 0x145);
			registerKeyword("garuda garudas драк", 0x146);
			registerKeyword("pinzer pinzers пинзер", 0x147);
			registerKeyword("wyrm wyrms червь", 0x148);
			registerKeyword("leviathan leviathans левиафан", 0x149);
			registerKeyword("borfly borflies свинокрыл", 0x14A);
			registerKeyword("salamander salamanders саламандра", 0x14B);
			registerKeyword("kraken krakens кракен", 0x14C);
			
		} else {
			registerKeyword("marine marines", 0x12C);
			registerKeyword("mecha2", 0x12D);
			registerKeyword("engineer engineers", 0x12E);
			registerKeyword("marauder marauders", 0x12F);
			registerKeyword("tank tanks", 0x130);
			registerKeyword("helicopter helicopters", 0x131);
			registerKeyword("battery batteries", 0x132);
			registerKeyword("destroyer destroyers", 0x133);
			registerKeyword("bopper boppers", 0x134);
			registerKeyword("fuze fuzes", 0x135);
			registerKeyword("submarine submarines", 0x136);
			registerKeyword("mecha mechas", 0x138);
			registerKeyword("cyberunderling", 0x137);
			registerKeyword("assimilator", 0x139);
			registerKeyword("speeder speeders", 0x13A);
			registerKeyword("eclipse eclipses", 0x13B);
			registerKeyword("plasma plasmatank plasmatanks", 0x13C);
			registerKeyword("walker walkers", 0x13D);
			registerKeyword("hydronaut hydronauts", 0x13E);
			registerKeyword("guardian guardians", 0x13F);
			registerKeyword("mantisse mantisses", 0x140);
			registerKeyword("skimmer skimmers", 0x141);
			registerKeyword("underling underlings", 0x142);
			registerKeyword("infectedmarine infected", 0x143);
			registerKeyword("swarmer swarmers", 0x144);
			registerKeyword("infector infectors", 0x145);
			registerKeyword("garuda garudas", 0x146);
			registerKeyword("pinzer pinzers", 0x147);
			registerKeyword("wyrm wyrms", 0x148);
			registerKeyword("leviathan leviathans", 0x149);
			registerKeyword("borfly borflies", 0x14A);
			registerKeyword("salamander salamanders", 0x14B);
			registerKeyword("kraken krakens", 0x14C);
		}

		// Hidden registrations add words to wordToCode and codesByKeyword but no row to entries,
		// so they convert in text without being listed. Several reuse codes already registered
		// above.
		registerHidden("свин свина свином", 0x14A);
		registerHidden("гард табурет", 0x13F);
		registerHidden("хуй бля блядь", 0x121);
		registerHidden("пиздец", 0x14D);
		registerHidden("weed", 0x11C);
		registerHidden("ass asses", 0x139);
		registerHidden("мар мара марик", 0x12F);
		registerHidden("мухи мух мухами", 0x144);
		registerHidden("меха", 0x138);
		registerHidden("пех пеху пехи пехами пехов пеха", 0x12C);
		registerHidden("жуки жуками жуков жука", 0x142);
		registerHidden("гидронавт баржа", 0x13E);
		registerHidden("батарея", 0x132);
		registerHidden("тыква тыквы", 0x11E);
		registerHidden("чума чуму чумой", 0x118);

		// 0x120 is registered only here, so it converts from text but never appears in entries.
		registerHidden("jackolantern", 0x120);

		// registerEntry with false adds the localized text as a listed row and a codesByKeyword
		// key only. Its words are not split into wordToCode, so typing the localized name does not
		// convert. Hashtable rejects null keys, so each getText result must be non-null.
		if (full && UiFactory.getCanvas().settings.language != 0 && UiFactory.getCanvas().settings.language != 3) {
			registerEntry(UiFactory.getCanvas().getText(1732), 0x12C, false);
			registerEntry(UiFactory.getCanvas().getText(1800), 0x12D, false);
			registerEntry(UiFactory.getCanvas().getText(1748), 0x12E, false);
			registerEntry(UiFactory.getCanvas().getText(1772), 0x12F, false);
			registerEntry(UiFactory.getCanvas().getText(1758), 0x130, false);
			registerEntry(UiFactory.getCanvas().getText(1788), 0x131, false);
			registerEntry(UiFactory.getCanvas().getText(1793), 0x132, false);
			registerEntry(UiFactory.getCanvas().getText(1781), 0x133, false);
			registerEntry(UiFactory.getCanvas().getText(1775), 0x134, false);
			registerEntry(UiFactory.getCanvas().getText(1774), 0x135, false);
			registerEntry(UiFactory.getCanvas().getText(1671), 0x136, false);
			registerEntry(UiFactory.getCanvas().getText(1799), 0x138, false);
			registerEntry(UiFactory.getCanvas().getText(1669), 0x137, false);
			registerEntry(UiFactory.getCanvas().getText(1807), 0x139, false);
			registerEntry(UiFactory.getCanvas().getText(1813), 0x13A, false);
			registerEntry(UiFactory.getCanvas().getText(1797), 0x13B, false);
			registerEntry(UiFactory.getCanvas().getText(1759), 0x13C, false);
			registerEntry(UiFactory.getCanvas().getText(1806), 0x13D, false);
			registerEntry(UiFactory.getCanvas().getText(1636), 0x13E, false);
			registerEntry(UiFactory.getCanvas().getText(1814), 0x13F, false);
			registerEntry(UiFactory.getCanvas().getText(1801), 0x140, false);
			registerEntry(UiFactory.getCanvas().getText(1673), 0x141, false);
			registerEntry(UiFactory.getCanvas().getText(1668), 0x142, false);
			registerEntry(UiFactory.getCanvas().getText(1688), 0x143, false);
			registerEntry(UiFactory.getCanvas().getText(1699), 0x144, false);
			registerEntry(UiFactory.getCanvas().getText(1695), 0x145, false);
			registerEntry(UiFactory.getCanvas().getText(1703), 0x146, false);
			registerEntry(UiFactory.getCanvas().getText(1706), 0x147, false);
			registerEntry(UiFactory.getCanvas().getText(1711), 0x148, false);
			registerEntry(UiFactory.getCanvas().getText(919), 0x149, false);
			registerEntry(UiFactory.getCanvas().getText(1222), 0x14A, false);
			registerEntry(UiFactory.getCanvas().getText(1712), 0x14B, false);
			registerEntry(UiFactory.getCanvas().getText(1675), 0x14C, false);
		}
		
		
		// These codes match the unit keywords above. Any code not listed here, such as 0xFD, draws
		// from the GobSet in putEmoticonGlyphs.
		unitTypes.clear();
		unitTypes.put(0x12C, UnitType.MARINE);
		unitTypes.put(0x12E, UnitType.ENGINEER);
		unitTypes.put(0x12F, UnitType.MARAUDER);
		unitTypes.put(0x130, UnitType.TANK);
		unitTypes.put(0x131, UnitType.HELICOPTER);
		unitTypes.put(0x132, UnitType.BATTERY);
		unitTypes.put(0x133, UnitType.DESTROYER);

		unitTypes.put(0x12D, UnitType.MECHA_II);
		unitTypes.put(0x135, UnitType.FUZE);
		unitTypes.put(0x134, UnitType.BOPPER);
		unitTypes.put(0x136, UnitType.SUBMARINE);
		unitTypes.put(0x138, UnitType.MECHA);
		unitTypes.put(0x139, UnitType.ASSIMILATOR);
		unitTypes.put(0x13A, UnitType.SPEEDER);
		unitTypes.put(0x13C, UnitType.PLASMA_TANK);
		unitTypes.put(0x13B, UnitType.ECLIPSE);
		unitTypes.put(0x13D, UnitType.WALKER);
		unitTypes.put(0x13E, UnitType.HYDRONAUT);
		unitTypes.put(0x137, UnitType.CYBER_UNDERLING);
		
		unitTypes.put(0x140, UnitType.MANTISSE);
		unitTypes.put(0x13F, UnitType.GUARDIAN);
		unitTypes.put(0x141, UnitType.SKIMMER);
		unitTypes.put(0x142, UnitType.UNDERLING);
		unitTypes.put(0x145, UnitType.INFECTOR);
		unitTypes.put(0x144, UnitType.SWARMER);
		unitTypes.put(0x147, UnitType.PINZER);
		unitTypes.put(0x146, UnitType.GARUDA);
		unitTypes.put(0x148, UnitType.WYRM);
		unitTypes.put(0x149, UnitType.LEVIATHAN);
		unitTypes.put(0x143, UnitType.INFECTED_MARINE);
		unitTypes.put(0x14B, UnitType.SALAMANDER);
		unitTypes.put(0x14A, UnitType.BORFLY);
		unitTypes.put(0x14C, UnitType.KRAKEN);
	}

	/**
	 * Each race in DEFAULT_ORDER gets three glyphs at 0x2981, 0x2984 and 0x2987 plus its offset,
	 * which unitChar and frameCharOrNull read back. The race frame is picked from raceFrames by
	 * loop index i, not by offset. A second pass adds one glyph per race and player color at
	 * 0x298C plus uType, matching charForUnit.
	 */
	private static void putUnitGlyphs(IntMap<Drawable> gobs, GobSet u) {
		for (int i = 0; i < Race.DEFAULT_ORDER.length; i++) {
			Race ua = Race.DEFAULT_ORDER[i];
			// race glyphs
			gobs.put((char) (0x2981 + ua.getOffset()), UiFactory.getCanvas().unitResources.offsetUnitViews.get(ua.getOffset()));
			gobs.put((char) (0x2984 + ua.getOffset()), UiFactory.getCanvas().unitResources.outlineUnitViews.get(ua.getOffset()));
			gobs.put((char) (0x2987 + ua.getOffset()), u.getGob(UiFactory.raceFrames[i]));

		}
		// 0x298B is the glyph unitChar returns for an invalid race.
		gobs.put((char) 0x298B, u.getGob(0xC5));
		for (int i = 0; i < Race.DEFAULT_ORDER.length; i++) {
			Race ua = Race.DEFAULT_ORDER[i];
			// unit glyphs
			for (int j = 0; j < PlayerColor.values().length; j++) {
				gobs.put((char) (0x298C + uType(ua, j)), UiFactory.getCanvas().unitResources.getUnitView(ua.ordinal(), j));
			}
		}
		// A copy is stored so 0x298A has its own Gob object; copyGlyph keeps only the gobSet,
		// width and collRight.
		gobs.put(0x298A, copyGlyph(loadDefaultGlyph(u)));
	}

	public static char frameCharOrNull(Race ua) {
		// An invalid race yields char 0, which callers can test for; a valid race gets the frame
		// glyph registered by putUnitGlyphs.
		return ua.isValid() ? (char) (0x2987 + ua.getOffset()) : 0;
	}

	public static char charForCode(int countryCode) {
		return Country.getSymbol(countryCode);
	}


	/**
	 * Builds a new Gob on the same GobSet with the source's width and collRight; every other field
	 * keeps whatever the Gob constructor sets.
	 */
	private static Gob copyGlyph(Gob g) {
		Gob copy = new Gob(g.gobSet);
		copy.width = g.width;
		copy.collRight = g.collRight;
		return copy;
	}

	public static char unitChar(Race ua, boolean b) {
		// b selects the offset-view band at 0x2981, otherwise the outline band at 0x2984. An
		// invalid race gets 0x298B whatever b is.
		return ua.isValid() ? (char) ((b ? 0x2981 : 0x2984) + ua.getOffset()) : 0x298B;
	}

	public static char charForUnit(Race currentUnit, int shebangColor) {
		// A color of -1 or an invalid race falls back to unitChar with true, giving the plain race
		// glyph or 0x298B. Example: offset 1 and color 2 give 0x298C + PlayerColor.values().length
		// + 2.
		return (currentUnit.isValid() && shebangColor != -1) ? ((char) (0x298C + uType(currentUnit, shebangColor))) : unitChar(currentUnit, true);
	}

	private static int uType(Race ua, int col) {
		// Flattens race offset and color into one index with color varying fastest; offset 0 with
		// color 0 gives 0, so the first unit glyph sits at 0x298C.
		return ua.getOffset() * PlayerColor.values().length + col;
	}

	public static char terrainChar(MovementClass sac) {
		// These five characters match the movement glyphs registered in putGlyphs at 0x284D to
		// 0x2851; any other class yields a literal '?'.
		switch (sac) {
			case AIR:
				return 0x284F;
			case AMPHIBIAN:
				return 0x2851;
			case AQUATIC:
				return 0x2850;
			case GROUND_LIGHT:
				return 0x284D;
			case GROUND_HEAVY:
				return 0x284E;
			default:
				return '?';
		}
	}

	public static char charForPiece(GamePlayer player) {
		// The race starts as shown only when the game reveals races, and for an open or closed
		// seat during setup that choice stands. For any other seat during setup, or once a player
		// is attached, the player's race is used either way. The color index then picks the
		// colored unit glyph, or the race glyph when it is -1.
		Race u = player.game.revealsRaces() ? player.race : Race.Invalid;
		if (player.game.isInSetup() && (player.seat == Seat.OPEN || player.seat == Seat.CLOSED)) {
			u = player.game.revealsRaces() ? player.race : Race.Invalid;
		} else if (player.game.isInSetup() || (player.player != null)) {
			u = player.game.revealsRaces() ? player.race : player.race;
		}
		return charForUnit(u, player.getColorIndex());
	}

	// Emoticon codes start at 0xFC and map onto the block starting at 0x2900.
	public static char emoticonChar(int emoteIcon) {
		// Example: 0xFD gives 0x2901, and 0x14E, the last code putEmoticonGlyphs draws, gives
		// 0x2952.
		return (char) (emoteIcon + 0x2900 - 0xFC);
	}

	private static void registerKeyword(String words, int s) {
		// Registers each word for conversion and adds a listed row.
		registerWithWords(words, s, true);
	}

	private static void registerHidden(String words, int s) {
		// Registers each word for conversion but adds no row to entries.
		registerWithWords(words, s, false);
	}

	private static void registerWithWords(String words, int s, boolean isEntry) {
		register(words, s, isEntry, true);
	}

	private static void registerEntry(String name, int s, boolean registerWords) {
		// Always adds a listed row; registerWords decides whether the text is also split into
		// single words for wordToCode.
		register(name, s, true, registerWords);
	}

	private static void register(String words, int s, boolean isEntry, boolean registerWords) {
		// The character string is built once and shared by the entry row and every word mapping.
		// codesByKeyword is written whatever the flags are, keyed by the whole text.
		String character = "" + (emoticonChar(s));
		Integer i2 = new Integer(s);
		if (isEntry) {
			entries.add(new KeyValue(character, words));
		}
		codesByKeyword.put(words, i2);
		if (registerWords) {
			for (String w : StringUtils.split(words, ' ')) {
				wordToCode.put(w, character);
			}
		}
	}

	public static char tierChar(int tier) {
		// Tiers 2, 3 and 4 get 0x280D to 0x280F; every other value, including 0, 1 and negatives,
		// gets 0x280C. putGlyphs maps those four characters to gobs 0xA9 to 0xAC.
		return (char) ((tier == 2 ? 0x280D : (tier == 3 ? 0x280E : (tier == 4 ? 0x280F : 0x280C))));
	}

	public static char charForName(String name) {
		return Country.getSymbolByCode(name);
	}

	public static void putGlyphs(IntMap<Drawable> dst, GobSet u) {
		// Most entries are Gobs fetched by index, but the 0x2810 to 0x287C run of frame entries
		// uses getFrame instead. Keys 1 and 2 sit outside the 0x28xx block, and 0x2806 and 0x280C
		// share gob 0xA9.
		dst.put(0x285B, u.getGob(0x9A));
		dst.put(0x285C, u.getGob(0x9B));
		dst.put(0x2802, u.getGob(0x98));
		dst.put(0x2803, u.getGob(0x97));
		dst.put(0x2804, u.getGob(0x99));
		dst.put(0x2817, u.getGob(0x9D));
		dst.put(0x2818, u.getGob(0x9E));
		dst.put(0x2819, u.getGob(0x9F));
		dst.put(0x281A, u.getGob(0x93));
		dst.put(0x281B, u.getGob(0x0E));
		dst.put(0x281C, u.getGob(0x0D));
		dst.put(0x281D, u.getGob(0x8A));
		dst.put(0x281E, u.getGob(0x89));
		dst.put(0x2844, u.getGob(0x8B));
		dst.put(0x2845, u.getGob(0x8C));
		dst.put(0x281F, u.getGob(0x8D));
		dst.put(1, u.getGob(0x7E));
		dst.put(2, u.getGob(0x80));
		dst.put(0x2800, u.getGob(0xC4));
		dst.put(0x2801, u.getGob(0xC3));
		dst.put(0x2805, u.getGob(0xB7));
		dst.put(0x2806, u.getGob(0xA9));
		dst.put(0x280C, u.getGob(0xA9));
		dst.put(0x280D, u.getGob(0xAA));
		dst.put(0x280E, u.getGob(0xAB));
		dst.put(0x280F, u.getGob(0xAC));
		dst.put(0x2807, u.getGob(0xBF));
		dst.put(0x2808, u.getGob(0xC0));
		dst.put(0x280A, u.getGob(0xAF));
		dst.put(0x280B, u.getGob(0xB0));
		dst.put(0x2847, u.getGob(0xB1));
		dst.put(0x2848, u.getGob(0xA6));
		dst.put(0x2849, u.getGob(0x90));
		dst.put(0x284A, u.getGob(0x01));
		dst.put(0x284B, u.getGob(0x02));
		dst.put(0x284C, u.getGob(0x00));
		dst.put(0x2853, u.getGob(0xBE));
		dst.put(0x2854, u.getGob(0xBD));
		dst.put(0x2863, u.getGob(0xB8));
		dst.put(0x2865, u.getGob(0xBC));
		dst.put(0x2864, u.getGob(0xBB));
		dst.put(0x2862, u.getGob(0xB9));
		dst.put(0x2866, u.getGob(0x07));
		dst.put(0x2867, u.getGob(0x06));
		// these two glyphs come either from the unit resources or from the glyph set
		if (BuildConfig.useUnitIcons) {
			dst.put(0x2868, UiFactory.getCanvas().unitResources.smallIcons.get(2));
			dst.put(0x2869, UiFactory.getCanvas().unitResources.smallIcons.get(13));
		} else {
			dst.put(0x2868, u.getGob(0x16F));
			dst.put(0x2869, u.getGob(0x16E));
		}
		dst.put(0x286A, u.getGob(0x11));
		dst.put(0x284D, u.getGob(0xA1));
		dst.put(0x284E, u.getGob(0xA3));
		dst.put(0x284F, u.getGob(0xA2));
		dst.put(0x2850, u.getGob(0xA5));
		dst.put(0x2884, u.getGob(0xA0));
		dst.put(0x2851, u.getGob(0xA4));
		dst.put(0x2883, u.getGob(0xA8));
		dst.put(0x2852, u.getGob(0x09));
		dst.put(0x2886, u.getGob(0x0B));
		dst.put(0x2887, u.getGob(0x08));
		dst.put(0x2888, u.getGob(0x03));
		dst.put(0x2855, u.getGob(0x8E));
		dst.put(0x2856, u.getGob(0x6E));
		dst.put(0x2857, u.getGob(0x51));
		dst.put(0x2858, u.getGob(0x96));
		dst.put(0x2859, u.getGob(0x53));
		dst.put(0x285A, u.getGob(0x54));
		dst.put(0x285E, u.getGob(0x2A));
		dst.put(0x285F, u.getGob(0x0F));
		dst.put(0x2860, u.getGob(0x10));
		dst.put(0x2861, u.getGob(0x94));
		dst.put(0x2810, u.getFrame(0x7B));
		dst.put(0x2811, u.getFrame(0x7C));
		dst.put(0x2812, u.getFrame(0x7D));
		dst.put(0x2813, u.getFrame(0x7E));
		dst.put(0x2814, u.getFrame(0x7F));
		dst.put(0x2815, u.getFrame(0x80));
		dst.put(0x2816, u.getFrame(0x81));
		dst.put(0x2881, u.getFrame(0x82));
		dst.put(0x2882, u.getFrame(0x83));
		dst.put(0x286B, u.getFrame(0x84));
		dst.put(0x286C, u.getFrame(0x85));
		dst.put(0x286D, u.getFrame(0x86));
		dst.put(0x286E, u.getFrame(0x87));
		dst.put(0x286F, u.getFrame(0x88));
		dst.put(0x2870, u.getFrame(0x89));
		dst.put(0x2871, u.getFrame(0x8A));
		dst.put(0x2872, u.getFrame(0x8B));
		dst.put(0x2873, u.getFrame(0x8C));
		dst.put(0x2874, u.getFrame(0x8D));
		dst.put(0x2875, u.getFrame(0x8E));
		dst.put(0x2876, u.getFrame(0x8F));
		dst.put(0x2877, u.getFrame(0x90));
		dst.put(0x2878, u.getFrame(0x91));
		dst.put(0x2879, u.getFrame(0x92));
		dst.put(0x287A, u.getFrame(0x93));
		dst.put(0x287B, u.getFrame(0x94));
		dst.put(0x287C, u.getFrame(0x95));
		// Each theme supplies its own character and gob index, so a new MapTheme value registers
		// its icon here without editing this list.
		MapTheme[] icons = MapTheme.values();
		for (MapTheme icon : icons) {
			dst.put(icon.symbol, u.getGob(icon.iconIndex));
		}
		dst.put(0x2825, u.getGob(0x62));
		dst.put(0x2826, u.getGob(0x15));
		dst.put(0x2827, u.getGob(0x6F));
		dst.put(0x2828, u.getGob(0x55));
		dst.put(0x2829, u.getGob(0x16));
		dst.put(0x282A, u.getGob(0x19));
		dst.put(0x282B, u.getGob(0x1A));
		dst.put(0x282C, u.getGob(0x22));
		dst.put(0x282D, u.getGob(0x56));
		dst.put(0x282E, u.getGob(0x23));
		dst.put(0x282F, u.getGob(0x24));
		dst.put(0x2830, u.getGob(0x25));
		dst.put(0x2831, u.getGob(0x26));
		dst.put(0x2832, u.getGob(0x27));
		dst.put(0x2833, u.getGob(0x7C));
		dst.put(0x2834, u.getGob(0x28));
		dst.put(0x2835, u.getGob(0x2D));
		dst.put(0x2836, u.getGob(0x2E));
		dst.put(0x2837, u.getGob(0x68));
		dst.put(0x2838, u.getGob(0x32));
		dst.put(0x2839, u.getGob(0x46));
		dst.put(0x283A, u.getGob(0x6A));
		dst.put(0x283B, u.getGob(0x69));
		dst.put(0x283C, u.getGob(0x4B));
		dst.put(0x283D, u.getGob(0x4E));
		dst.put(0x283F, u.getGob(0x33));
		dst.put(0x2840, u.getGob(0x5A));
		dst.put(0x2841, u.getGob(0x34));
		dst.put(0x2842, u.getGob(0x35));
		dst.put(0x2843, u.getGob(0x65));
		dst.put(0x2846, u.getGob(0x57));
		// Flags and unit glyphs are added after the fixed table. putUnitGlyphs uses the same
		// GobSet for its race frames, for 0x298B and for the default glyph.
		putFontGlyphs(dst);
		putUnitGlyphs(dst, u);
	}

	public static void putExtraGlyphs(IntMap<Drawable> dst, GobSet u) {
		// Kept apart from putGlyphs, so 0x285D is only present when a caller also runs this
		// method.
		dst.put(0x285D, u.getGob(0));
	}

	private static void putFontGlyph(IntMap<Drawable> gobs, Country c) {
		// Modifies the country's own flag Gob by setting collRight to the default flag's width
		// plus 4, so every flag advances the same distance. Example: a default flag 16 wide gives
		// every flag a collRight of 20.
		Gob g = c.flag;
		char s = Country.getSymbol(c.key);
		g.collRight = Country.getFlag(Country.defaultKey).width + 4;
		gobs.put(s, g);
	}

	private static void putFontGlyphs(IntMap<Drawable> gobs) {
		for (Country c : Country.getCountries()) {
			putFontGlyph(gobs, c);
		}
		// Runs after the loop, so the copy takes whatever width and collRight the default flag has
		// at that point. Because it is a separate Gob, later changes to the shared flag do not
		// reach 0x1400.
		gobs.put(0x1400, copyGlyph(Country.findCountry(Country.defaultKey).flag));
	}

	public static Gob loadDefaultGlyph(GobSet u) {
		// Gob 0xD6 of the set; putUnitGlyphs stores a copy of it at 0x298A.
		return u.getGob(0xD6);
	}

	public static void putEmoticonGlyphs(IntMap<Drawable> dst, GobSet u) {
		// Walks codes 0xFC to 0x14E inclusive, 83 codes in all, whose characters run from 0x2900
		// to 0x2952. A code found in unitTypes draws that unit's default view, looked up by
		// UnitData id; any other code takes the gob whose index equals the code.
		for (int i = 0xFC; i <= 0x14E; i++) {
			if(unitTypes.containsKey(i)) {
				UnitData unit = UnitData.getByType(unitTypes.get(i));
				dst.put(emoticonChar(i), UiFactory.getCanvas().unitResources.defaultUnitViews.get(unit.id));
			} else {
				dst.put(emoticonChar(i), u.getGob(i));
			}
		}
	}

	public static char unitCharDefault(Race ua) {
		// Same as unitChar with the offset-view band selected.
		return unitChar(ua, true);
	}

	public static String convertKeywords(String text) {
		// Splits on single spaces, replaces each known word by its character and rejoins the words
		// with one space. One-character words are never looked up. Lookup tries the exact word,
		// then the lowercased word, then the lowercased word with one leading and/or trailing
		// punctuation mark removed; the removed marks are put back around the result.
		String[] words = StringUtils.split(text, ' ');
		StringBuilder sb = new StringBuilder(text.length());
		for (String word : words) {
			int l = word.length();
			// Empty tokens are dropped without adding a separator, so they leave nothing in the
			// output.
			if (l == 0) {
				continue;
			}
			String out = null;
			if (l >= 2) {
				out = wordToCode.get(word);
				if (out == null) {
					// Lowercasing only helps with keys that are fully lowercase, so ":d" finds
					// nothing even though ":D" is registered.
					String word2 = word.toLowerCase();
					out = wordToCode.get(word2);
					if (out == null) {
						// Only one mark is stripped at each end: "tank!!" looks up "tank!", which
						// is not a key, so the word stays unchanged.
						boolean first = isPunctuation(word.charAt(0));
						boolean last = isPunctuation(word.charAt(l - 1));
						if (first || last) {
							String word3 = null;
							if (first && last) {
								word3 = word2.substring(1, l - 1);
							} else if (first) {
								word3 = word2.substring(1);
							} else {
								word3 = word2.substring(0, l - 1);
							}
							// Example: "Tank!" misses both exactly and lowercased, then "tank"
							// hits code 0x130, giving 0x2934 followed by the original '!'.
							out = wordToCode.get(word3);
							if (out != null) {
								StringBuilder sb2 = new StringBuilder(3);
								if (first) {
									sb2.append(word.charAt(0));
								}
								sb2.append(out);
								if (last) {
									sb2.append(word.charAt(l - 1));
								}
								out = sb2.toString();
							}
						}
					}
				}
			}
			if (out == null) {
				out = word;
			}
			sb.append(out);
			sb.append(' ');
		}
		// Removes the separator added after the last word; input with no words gives an empty
		// result.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public static boolean isPunctuation(char c) {
		// True for ASCII printable characters that are not letters, digits or space. Accented
		// letters, Cyrillic and any other non-ASCII character count as non-punctuation.
		return (c >= '!' && c <= '/') || (c >= ':' && c <= '@') || (c >= '[' && c <= '`') || (c >= '{' && c <= '~');
	}

	public static boolean isSpecialChar(char first) {
		// Covers every emoticon character that putEmoticonGlyphs registers, 0x2900 to 0x2952, but
		// stops below the race and unit glyphs, which start at 0x2981.
		return first >= 0x2900 && first <= 0x2980;
	}

}
