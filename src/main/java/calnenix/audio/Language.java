/*
 * Holds a fixed table of language descriptors in ALL, where each slot is indexed by the language's
 * byte id. initLanguages fills the table through register, so it must run before the other static
 * lookups. findIdByPrefix, findIdByLobbyChatId and hasLobbyChatId read every slot, and an empty
 * slot would throw. The by-id getters pass the id through validId first, so an out-of-range id
 * resolves to the entry at id 0. Only enabled and nativeName can change after construction.
 */
package calnenix.audio;

import java.util.Locale;

public class Language {

    /**
     * Sized to hold ids 0 to 17, and initLanguages fills every slot exactly once.
     */
    public final static Language[] ALL = new Language[18];
    public boolean enabled;
    public final byte id;
    public final int order;
    public final Locale locale;
    public final String countryCode; // ISO 3166 code, e.g.: US, GB, etc.
    public final String languageCode;
    public final String iso3Code; // ISO 639-2 code
    public final String englishName;
    public String nativeName;
    public final String file; // the name of the game resource file that contains all the texts in this language
    public final int lobbyChatGameId;

    public Language(byte id, int order, boolean enabled, String countryCode, String languageCode, String iso3Code, String nameInEnglish, String nativeName, String file, int lobbyChatGameId) {
        this.id = id;
        this.order = order;
        this.enabled = enabled;
        Locale l = null;
        // For id 14 the search is skipped, so locale stays null.
        if (id != 14) {
            // Takes the first available locale whose ISO 639-2 language equals iso3Code; if none
            // matches, locale stays null.
            for (Locale ll : Locale.getAvailableLocales()) {
                try {
                    // getISO3Language can throw MissingResourceException for some locales, so
                    // failures are swallowed and the search moves on to the next locale.
                    if (iso3Code.equals(ll.getISO3Language())) {
                        l = ll;
                        break;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        this.locale = l;

        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.iso3Code = iso3Code;
        this.englishName = nameInEnglish;
        this.nativeName = nativeName;
        this.file = file;
        this.lobbyChatGameId = lobbyChatGameId;
    }

    /**
     * Returns 0 for null text or when no enabled code is a prefix; matching is case-sensitive and
     * follows id order, so "ZH_TW" hits "ZH" at id 12 before "ZH_TW" at id 13 and yields 12.
     */
    public static byte findIdByPrefix(String languageText) {
        byte foundId = 0;
        if (languageText != null) {
            for (Language lang : ALL) {
                if (lang.enabled && languageText.startsWith(lang.languageCode)) {
                    foundId = lang.id;
                    break;
                }
            }
        }
        return foundId;
    }

    /**
     * The loop index is the id because register stores each entry at ALL[id], so -113 yields 4; a
     * disabled entry such as -118 or an unknown value yields -1.
     */
    public static byte findIdByLobbyChatId(int chatLanguageId) {
        byte foundId = -1;
        for (byte id = 0; id < ALL.length; id++) {
            if (ALL[id].enabled && ALL[id].lobbyChatGameId == chatLanguageId) {
                foundId = id;
                break;
            }
        }
        return foundId;
    }

    /**
     * Arguments go to register in the order (order, country, language code, English name, enabled,
     * ISO3, id, native name, file, chat id), so the display order and the id differ. For example,
     * Portuguese is shown seventh but has id 1. Calling this again replaces every entry, which
     * resets enabled and nativeName.
     */
    public static void initLanguages() {
        register(0, "GB", "EN", "English", true, "eng", (byte) 0, "English", "texts/texts_english.utf", -1);
        register(1, "CN", "ZH", "Chinese simplified", true, "zho", (byte) 12, "\u7B80\u4F53\u4E2D\u6587", "texts/texts_chinese_simplified.utf", -122);
        register(2, "FR", "FR", "French", true, "fra", (byte) 2, "Français", "texts/texts_french.utf", -111);
        register(3, "RU", "RU", "Russian", true, "rus", (byte) 3, "P\u0443\u0441\u0441\u043a\u0438\u0439", "texts/texts_russian.utf", -112);
        register(4, "DE", "DE", "German", true, "deu", (byte) 4, "Deutsch", "texts/texts_german.utf", -113);
        register(5, "ES", "ES", "Spanish", true, "spa", (byte) 5, "Español", "texts/texts_spanish.utf", -114);
        register(6, "PT", "PT", "Portuguese", true, "por", (byte) 1, "Português", "texts/texts_portuguese.utf", -110);
        register(7, "IT", "IT", "Italian", true, "ita", (byte) 6, "Italiano", "texts/texts_italian.utf", -115);
        register(8, "PL", "PL", "Polish", true, "pol", (byte) 7, "Polski", "texts/texts_polish.utf", -116);
        register(9, "KR", "KO", "Korean", true, "kor", (byte) 11, "\uD55C\uAD6D\uC758", "texts/texts_korean.utf", -121);
        register(10, "NL", "NL", "Dutch", false, "nld", (byte) 8, "Nederlands", "texts/texts_dutch.utf", -118);
        register(11, "CZ", "CS", "Czech", false, "ces", (byte) 9, "\u010Cesk\u00FD", "texts/texts_czech.utf", -119);
        register(12, "JP", "JA", "Japanese", true, "jpn", (byte) 10, "\u65E5\u672C\u8A9E", "texts/texts_japanese.utf", -120);
        register(13, "CN", "ZH_TW", "Chinese traditional", true, "zho", (byte) 13, "\u7E41\u9AD4\u4E2D\u6587", "texts/texts_chinese_traditional.utf", -123);
        register(14, "9M", "XM", "Maps", false, "map", (byte) 15, "Map Society", "texts/texts_english.utf", -144);
        register(15, "0F", "XX", "Spam", false, "xxx", (byte) 14, "Spam", "texts/texts_english.utf", -117);
        register(16, "VA", "VA", "Mods only", false, "mod", (byte) 16, "Mods", "texts/texts_english.utf", -145);
        register(17, "9N", "9N", "Radio CalneNix", false, "ruw", (byte) 17, "Radio CalneNix", "texts/texts_english.utf", -147);
    }

    private static void register(int order, String countryCode, String languageCode, String nameInEnglish, boolean enabled, String iso3Code, byte id, String nativeName, String file, int chatId) {
        // The slot is chosen by id and not by order.
        ALL[id] = new Language(id, order, enabled, countryCode, languageCode, iso3Code, nameInEnglish, nativeName, file, chatId);
    }

    /**
     * Converts a language id to its chat code.
     *
     * @param langId a language id; invalid ids fall back to 0
     * @return the chat code for the given language
     */
    public static byte toChatCode(byte langId) {
        // Any invalid id maps to 0 and gives 66; id 4 gives 70, and the largest id 17 gives 83,
        // which still fits in a byte.
        return (byte) (validId(langId) + 66);
    }

    public static int getLobbyChatGameId(byte languageId) {
        return getLanguage(languageId).lobbyChatGameId;
    }

    public static String getLanguageCode(byte langId) {
        return getLanguage(langId).languageCode;
    }

    public static Language getLanguage(byte id) {
        return Language.ALL[validId(id)];
    }

    public static String getTextFile(byte langId) {
        return getLanguage(langId).file;
    }

    public static byte validId(byte langId) {
        // The byte widens to int, so negative ids and ids of 18 or more, as well as empty slots,
        // all fall back to 0.
        if (!Language.isValidId(langId)) {
            langId = 0;
        }
        return langId;
    }

    // Russian puts the label first, all other languages put the count first
    public String formatCount(int totalCount, String object) {
        // Compares by identity with the entry in slot 3, so formatCount(5, "items") returns "5
        // items" elsewhere and "items: 5" for that entry.
        return this != Language.getLanguage((byte) 3) ? totalCount + " " + object : object + ": " + totalCount;
    }

    public Locale getLocale() {
        return locale;
    }

    // ___________________________________________________________________________________________________
    //
    // Object methods

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Language.class != o.getClass()) return false;

        Language language = (Language) o;

        // Identity depends on id alone, so two instances with the same id are equal even if their
        // other fields differ, and hashCode agrees with this.
        return id == language.id;

    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public String toString() {
        return "Language{" +
                "id=" + id +
                ", iso639='" + languageCode + '\'' +
                ", nameInEnglish='" + englishName + '\'' +
                ", nativeName='" + nativeName + '\'' +
                ", file=" + file +
                ", lobbyChatGameId=" + lobbyChatGameId +
                '}';
    }

    public static boolean isValidId(int id) {
        // The null check keeps this safe to call before initLanguages.
        return id >= 0 && id < ALL.length && ALL[id] != null;
    }

    /**
     * Returns true exactly when findIdByLobbyChatId would return something other than -1.
     */
    public static boolean hasLobbyChatId(int id) {
        boolean found = false;
        for (Language l : ALL) {
            if (l.enabled && l.lobbyChatGameId == id) {
                found = true;
                break;
            }
        }
        return found;
    }
}
