/*
 * Base for enum-like constants that carry a name and an index, compared by identity so that each
 * instance is a distinct constant.
 */
package app;

@Deprecated
public class LegacyEnum {
	private final String name;
	private final int index;

	protected LegacyEnum(final String name, final int index) {
		this.name = name;
		this.index = index;
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	public final int ordinal() {
		return this.index;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public final boolean equals(final Object obj) {
		return this == obj;
	}
}
