/*
 * Accepts a response only when tag 6 is found, then parses its attribute 329 through
 * Reward.parseRewards into bonuses.
 */
package calnenix.net.request;

import java.util.List;

import calnenix.command.ServerCommand;

public class BonusListRequest extends ServerCommand {

	protected BonusListRequest(byte commandID) {
		super(commandID);
	}

	/**
	 * Stays null until a response passes isResponseValid.
	 */
	public List<Reward> bonuses;

	@Override
	public boolean isResponseValid() {
		xmlParser.setInput(response);
		// A rejected response leaves bonuses unchanged.
		if (!xmlParser.seekTag((short) 0x06, 2)) {
			return false;
		}
		// A missing attribute gives an empty bonus list, not null.
		String attributeValue = xmlParser.getAttributeValue((short) 329);
		bonuses = Reward.parseRewards(attributeValue);
		return true;
	}
}
