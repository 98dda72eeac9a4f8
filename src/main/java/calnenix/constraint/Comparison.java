package calnenix.constraint;

/**
 * Constant order must match SYMBOLS, since getSymbol and fromSymbol map between them by ordinal.
 */
public enum Comparison {
    LESS_THAN,
    LESS_OR_EQUAL,
    EQUALS,
    MORE_OR_EQUAL,
    MORE_THAN,
    NOT_EQUALS;

    /*
     * Display symbols, indexed by ordinal.
     */
    public static final String[] SYMBOLS = {"<", "\u2264", "=", "\u2265", ">", "\u2260"};

    /**
     * Determines the appropriate {@link Comparison} enum value, based on the string representation, displayed for each
     * value.
     */
    public static Comparison fromSymbol(String symbol) {
        // Linear scan over the six symbols; the index found is the ordinal of the matching
        // constant.
        for (int i = 0; i < SYMBOLS.length; i++) {
            if (SYMBOLS[i].equals(symbol)) {
                return values()[i];
            }
        }
        // An unknown or null symbol falls back to NOT_EQUALS rather than failing.
        return NOT_EQUALS;
    }

    public boolean test(int v1, int v2) {
        switch (this) {
            case LESS_THAN:
                return v1 < v2;
            case LESS_OR_EQUAL:
                return v1 <= v2;
            case EQUALS:
                return v1 == v2;
            case MORE_OR_EQUAL:
                return v1 >= v2;
            case MORE_THAN:
                return v1 > v2;
            case NOT_EQUALS:
                return v1 != v2;
            default:
                return false;
        }
    }

    /**
     * Determines the appropriate string representation for this enum value.
     */
    public String getSymbol() {
        return SYMBOLS[ordinal()];
    }
}
