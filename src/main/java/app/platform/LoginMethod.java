package app.platform;

/**
 * Mechanism of verification used to authenticate and login.
 *
 */
public enum LoginMethod {
	Unknown,
	Facebook,
	Google,
	CalneNix,
	Guest,
	Offline;

	/**
	 * Guest counts as OAuth, while CalneNix does not.
	 */
	public boolean isOAuthUsed(){
		return this==Facebook || this==Google || this==Guest;
	}

	/**
	 * Only Unknown and Offline are invalid.
	 */
	public boolean isValid(){
		switch(this){
			case Unknown:
			case Offline:
				return false;
			default:
				return true;
		}
	}

}
