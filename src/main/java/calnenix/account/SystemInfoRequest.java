package calnenix.account;

import app.AppContext;
import app.platform.PersistentStorage;
import app.resource.ResourceLoader;
import app.util.text.StringUtils;
import java.util.Enumeration;
import java.util.Hashtable;
import protocol.message.Message;
import calnenix.city.view.TerrainType;
import calnenix.command.ServerCommand;
import calnenix.game.session.CompactUnitData;
import calnenix.game.session.GameConstants;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.wbxml.WbxmlReader;

/**
 * Loads the units used in this game and other application specific data.
 */
public class SystemInfoRequest extends ServerCommand {
  public SystemInfoRequest() {
    super((byte) 23);

    retryTextId = 328;

    this.enabled = false;
  }

  /**
   * Loads a setting for the specified attribute and value pair.
   *
   * @param attributeType the type of setting.
   * @param attributeValue value associated with the setting.
   */
  private static void applySetting(int attributeType, int attributeValue) {
    // Unknown attribute types are ignored. Byte fields keep only the low 8 bits, so 200 becomes
    // -56. Cases 9 and 117 both write counter, so the one later in the document wins.
    switch (attributeType) {
      case 9:
        GameConstants.counter = attributeValue;
        break;

      case 16:
        GameConstants.minTeamSize = (byte) attributeValue;
        break;

      case 67:
        GameConstants.maxTeamSize = (byte) attributeValue;
        break;

      case 1:
        GameConstants.minSpeed = (byte) attributeValue;
        break;

      case 2:
        GameConstants.minPlayers = (byte) attributeValue;
        break;

      case 3:
        GameConstants.maxPlayers = (byte) attributeValue;
        break;

      case 27:
        GameConstants.minUnits = attributeValue;
        break;

      case 28:
        GameConstants.maxUnits = attributeValue;
        break;

      case 94:
        GameConstants.minRounds = attributeValue;
        break;

      case 106:
        GameConstants.maxRounds = attributeValue;
        break;

      case 5:
        GameConstants.maxSpeed = (byte) attributeValue;
        break;

      case 6:
        GameConstants.maxTurns = (byte) attributeValue;
        break;

      case 107:
        GameConstants.timeoutSeconds = attributeValue;
        break;

      case 110:
        GameConstants.reconnectSeconds = attributeValue;
        break;

      case 29:
        GameConstants.reserved = (byte) attributeValue;
        break;

      case 117:
        GameConstants.counter = attributeValue;
        break;

      case 37:
        GameConstants.startingArmy = (byte) attributeValue;
        break;

      case 38:
        GameConstants.startingCity = (byte) attributeValue;
        break;

      case 4:
        // Only exactly 1 enables this. The >= 1 checks further down also accept 2 or more.
        GameConstants.fogEnabled = (attributeValue == 1);
        break;

      case 115:
        GameConstants.setBaseMultiplier(attributeValue);
        break;

      case 39:
        GameConstants.cheatsEnabled = (attributeValue == 1);
        break;

      case 111:
        GameConstants.speedFactor = attributeValue;
        break;

      case 112:
        GameConstants.bonusCounter = attributeValue;
        break;

      case 93:
        GameConstants.chatEnabled = (attributeValue == 1);
        break;

      case 113:
        GameConstants.difficulty = attributeValue;
        break;

      case 95:
        GameConstants.musicEnabled = (attributeValue == 1);
        break;

      case 105:
        GameConstants.soundEnabled = (attributeValue == 1);
        break;

      case 96:
        GameConstants.tutorialEnabled = (attributeValue >= 1);
        break;

      case 116:
        GameConstants.autoSave = (attributeValue == 1);
        break;

      case 97:
        GameConstants.debugEnabled = (attributeValue >= 1);
        break;
    }
  }

  /**
   * Configures the modifiers for each terrain type in the game.
   *
   * @param reader the reader instance to use.
   * @param terrainTypes the list of terrain types.
   */
  private static void readUnitModifiers(WbxmlReader reader, TerrainType[] terrainTypes) {
    // Entries are collected per movement class first and applied to the terrain types only after tag
    // 172 closes.
    final Hashtable terrainUnitsTable = new Hashtable();
    final Hashtable namesTable = new Hashtable();

    String movementClassStr = null;
    boolean endDoc = false;

    while (!endDoc) {
      final int tag = reader.nextTag();

      if (reader.matchesTag(tag, (short) 125)) {
        // The latest 125 tag sets the movement class for the 162 entries that follow it. A repeated
        // movement class id replaces the earlier name and entries.
        movementClassStr = reader.getAttributeValue((short) 3);

        namesTable.put(movementClassStr, reader.getAttributeValue((short) 88));
        terrainUnitsTable.put(movementClassStr, new Hashtable());
      } else if (reader.matchesTag(tag, (short) 162)) {
        // A 162 entry must come after a 125 tag. With movementClassStr still null, the Hashtable
        // lookup throws NullPointerException.
        final String terrainStr = reader.getAttributeValue((short) 3);
        final CompactUnitData data = new CompactUnitData();

        data.startX = (short) reader.getAttributeInt((short) 108);
        data.startY = (short) reader.getAttributeInt((short) 75);
        data.endX = (short) reader.getAttributeInt((short) 104);
        // endY is narrowed to byte, while the other three coordinates are short.
        data.endY = (byte) reader.getAttributeInt((short) 146);

        ((Hashtable) terrainUnitsTable.get(movementClassStr)).put(terrainStr, data);
      } else if (reader.isEndTagOf(tag, (short) 172)) {
        endDoc = true;
      }
    }

    // load unit configuration data into the terrain type instances
    for (Enumeration e = terrainUnitsTable.keys(); e.hasMoreElements(); ) {
      final String type = (String) e.nextElement();
      final Hashtable terrainHashtable = (Hashtable) terrainUnitsTable.get(type);
      // A key that is not a number maps to index 0.
      final int typeValue = StringUtils.parseInt(type, 0);

      for (Enumeration e2 = terrainHashtable.keys(); e2.hasMoreElements(); ) {
        final String id = (String) e2.nextElement();
        final CompactUnitData data = (CompactUnitData) terrainHashtable.get(id);
        final int idValue = StringUtils.parseInt(id, 0);

        // Needs TerrainType.ALL to be filled already, so section 96 must come before section 172.
        // Each terrain id must name a non-null slot.
        terrainTypes[idValue].classStats[typeValue] = data;
      }
    }

    // load unit movement type names into the movement class instances
    for (Enumeration e3 = namesTable.keys(); e3.hasMoreElements(); ) {
      final String id = (String) e3.nextElement();
      final int idValue = StringUtils.parseInt(id, 0);

      // Names are assigned by movement class id, with the same 0 default for keys that are not
      // numeric.
      UnitData.MovementClass.get(idValue).name = (String) namesTable.get(id);
    }

  }

  /**
   * Parses the system info.
   *
   * @param reader the reader instance to use.
   * @return true if the system info was successfully loaded.
   */
  private static boolean parseSystemInfo(WbxmlReader reader) {
    // The first tag read here is skipped and not matched against any section.
    reader.nextTag();

    // Sections may come in any order, except that 172 relies on TerrainType.ALL from section 96.
    while (!reader.isEndOfDocument()) {
      reader.nextTag();

      if (reader.isStartTag((short) 30)) {
        // Parsing sets GameConstants, UnitData and TerrainType.ALL as it goes. Checking data here
        // therefore also loads it.
        UnitData.setAll(parseUnits(reader));
      } else if (reader.isStartTag((short) 96)) {
        TerrainType.ALL = parseTerrainTypes(reader);
      } else if (reader.isStartTag((short) 172)) {
        readUnitModifiers(reader, TerrainType.ALL);
      } else if (reader.isStartTag((short) 141)) {
        parseSettings(reader);
      }
    }

    // check min required version
    if (GameConstants.counter < 113) {
      throw new RuntimeException("Version required for System info must be >= 113, current version: " +
                                 GameConstants.counter);
    }
    // check that all units/configuration were loaded
    if (!UnitData.isAllLoaded()) {
      // Every unit slot must have been filled by section 30.
      throw new RuntimeException("System info does not contain all units!");
    }

    return true;
  }

  /**
   * Parses the system-wide settings for this application.
   *
   * @param reader the reader instance to use.
   * @return true if the settings were successfully loaded.
   */
  private static boolean parseSettings(WbxmlReader reader) {
    boolean endDoc = false;

    while (!endDoc) {
      final int tag2 = reader.nextTag();

      if (reader.matchesTag(tag2, (short) 160)) {
        final int attributeType = reader.getAttributeInt((short) 3);
        final int attributeValue = reader.getAttributeInt((short) 72);
        reader.getAttributeInt((short) 385);

        applySetting(attributeType, attributeValue);
      } else if (reader.isEndTagOf(tag2, (short) 141)) {
        endDoc = true;
      }
    }

    // Always true, since the loop ends only at the closing 141 tag.
    return endDoc;
  }

  /**
   * Parses the terrain types.
   *
   * @param reader the reader instance to use.
   * @return the list of parsed terrain types.
   */
  private static TerrainType[] parseTerrainTypes(WbxmlReader reader) {
    // Fixed 18 slots. Types with an id of 18 or more are parsed but not stored.
    final TerrainType[] types = new TerrainType[18];
    boolean endDoc = false;
    TerrainType currentType = null;

    while (!endDoc) {
      final int tag2 = reader.nextTag();

      if (reader.matchesTag(tag2, (short) 162)) {
        final int attributeType = reader.getAttributeInt((short) 3);
        currentType = new TerrainType(attributeType);
        currentType.description = reader.getAttributeValue((short) 113);
        currentType.canTransport = reader.getAttributeBoolean((short) 147);
        currentType.canAttack = reader.getAttributeBoolean((short) 98);
        currentType.canCapture = reader.getAttributeBoolean((short) 99);
        currentType.selectable = reader.getAttributeBoolean((short) 370);
        currentType.priority = (short) reader.getAttributeInt((short) 145);

        // Byte.parseByte throws NumberFormatException for text that is not a number or for values
        // above 127.
        final byte id = Byte.parseByte(reader.getAttributeValue((short) 3));

        if (id < types.length) {
          currentType.id = id;
          types[id] = currentType;
        }
      } else if (reader.isEndTagOf(tag2, (short) 96)) {
        endDoc = true;
      } else if (reader.matchesTag(tag2, (short) 125)) {
        final int adv = reader.getAttributeInt((short) 176);
        
        // A 125 tag adds a movement class to the most recent 162 type, so it must follow one.
        currentType.enable(UnitData.MovementClass.get(adv));
      }
    }

    return types;
  }

  /**
   * Parses the unit information data.
   *
   * @param reader the reader instance to use.
   * @return the parsed unit data.
   */
  private static UnitData[] parseUnits(WbxmlReader reader) {
    // 33 slots, indexed by attribute 111. The same value selects UnitData.UnitType by ordinal, so
    // it must be valid for both.
    final UnitData[] units = new UnitData[33];
    boolean endDoc = false;
    UnitData currentData = null;

    while (!endDoc) {
      final int tag2 = reader.nextTag();

      if (reader.matchesTag(tag2, (short) 31)) {
        final int type = reader.getAttributeInt((short) 111);

        currentData = new UnitData();
        units[type] = currentData;
        currentData.unitType = UnitData.UnitType.values()[type];
        currentData.id = Short.parseShort(reader.getAttributeValue((short) 3));
        currentData.name = reader.getAttributeValue((short) 113);
        currentData.type = UnitData.MovementClass.get(reader.getAttributeInt((short) 131));
        currentData.race = Race.get(reader.getAttributeInt((short) 179));
        currentData.setCost((short) reader.getAttributeInt((short) 95));
        currentData.setAttack((short) reader.getAttributeInt((short) 114));
        currentData.setMinRange((short) reader.getAttributeInt((short) 139));
        currentData.setFuel((short) reader.getAttributeInt((short) 77));
        currentData.setMinDamage((short) reader.getAttributeInt((short) 367));
        currentData.setWeight((short) reader.getAttributeInt((short) 372));
        currentData.setArmor((short) reader.getAttributeInt((short) 374));
        currentData.setRecovery((short) reader.getAttributeInt((short) 375));
        currentData.setHealth((short) reader.getAttributeInt((short) 118));
        currentData.setSupply((short) reader.getAttributeInt((short) 84));
        currentData.setBuildTime((short) reader.getAttributeInt((short) 181));
        currentData.setVision((short) reader.getAttributeInt((short) 136));
        currentData.setSplash((short) reader.getAttributeInt((short) 368));
        currentData.setMaxDamage((short) reader.getAttributeInt((short) 369));
        currentData.setAmphibious(reader.getAttributeInt((short) 78) == 1);
        currentData.setSpeed((short) reader.getAttributeInt((short) 102));
        currentData.setMaxLoad((short) reader.getAttributeInt((short) 371));
        currentData.setSpecial(reader.getAttributeBoolean((short) 373));
        currentData.setMaxHealth((short) reader.getAttributeInt((short) 119));
        currentData.setMoveCost((short) reader.getAttributeInt((short) 168));
        // The (short)(byte) casts sign-extend the low 8 bits: 200 becomes -56 and 255 becomes -1.
        currentData.setTurnCost((short) (byte) reader.getAttributeInt((short) 155));
        currentData.setHidden(reader.getAttributeInt((short) 105) == 1);
        currentData.setRace(Race.get(reader.getAttributeInt((short) 183)));
        currentData.setRange((short) (byte) reader.getAttributeInt((short) 92));
        currentData.setCapacity((short) (byte) reader.getAttributeInt((short) 192));
        currentData.setDetectable(reader.getAttributeInt((short) 133) == 1);
        currentData.setShield((short) (byte) reader.getAttributeInt((short) 163));
        currentData.setDefense((short) (byte) reader.getAttributeInt((short) 128));
        currentData.setAccuracy((short) (byte) reader.getAttributeInt((short) 167));
        currentData.setPower((short) (byte) reader.getAttributeInt((short) 166));
        currentData.setStealth((short) (byte) reader.getAttributeInt((short) 83));
        // Defaults to -1 when attribute 91 is absent.
        currentData.setUnitId((short) reader.getAttributeIntOr((short) 91, -1));
        currentData.setBuried(reader.getAttributeInt((short) 112) == 1);
        currentData.setAirborne(reader.getAttributeInt((short) 103) == 1);
        currentData.setSubmersible(reader.getAttributeInt((short) 107) == 1);
        currentData.setPriority((short) reader.getAttributeInt((short) 145));

        // Run some compatibility checks on the configuration
        if (currentData.getMinRange() > 0 && (currentData.type == UnitData.MovementClass.AMPHIBIAN || currentData.type ==
            UnitData.MovementClass.AIR)) {
          throw new RuntimeException("Incompatible configuration for unit:" + currentData.id);
        }

      } else if (reader.matchesTag(tag2, (short) 169)) {
        // A 169 block fills the arrays of the most recent unit. Index 87 must lie within
        // typeValues and slotValues.
        boolean isEnd = false;

        while (!isEnd) {
          final int type = reader.nextTag();

          if (reader.matchesTag(type, (short) 106)) {
            final int attrIndex = reader.getAttributeInt((short) 87);

            currentData.typeValues[attrIndex] = (short) reader.getAttributeInt((short) 126);
            currentData.slotValues[attrIndex] = (short) reader.getAttributeInt((short) 361);
          } else if (reader.isEndTagOf(type, (short) 169)) {
            isEnd = true;
          }
        }
      } else if (reader.isEndTagOf(tag2, (short) 30)) {
        endDoc = true;
      }
    }

    return units;
  }

  /**
   * Verifies that the specified data can be properly parsed to obtain system information.
   *
   * @param input the array of bytes to verify.
   * @return true if the data array contains system information, false otherwise.
   */
  public static boolean verifySystemInfo(final byte[] input) {
    // Uses its own reader, so stored or bundled bytes can be checked without touching xmlParser.
    final WbxmlReader reader = new WbxmlReader();

    reader.setInput(input);
    return parseSystemInfo(reader);
  }

  @Override
  protected Message buildRequest() {
    return createMessage(id);
  }

  @Override
  public void showErrorDialog() {
    // The login scene is entered before the base error dialog is shown.
    canvas.goToLoginScene();
    super.showErrorDialog();
  }

  @Override
  public boolean isResponseValid() {
    final byte[] data = response;

    xmlParser.setInput(data);

    final boolean valid = parseSystemInfo(xmlParser);

    // save system info data on success
    if (valid) {
      final PersistentStorage storage = AppContext.get().getInputManager();

      // On success the raw response replaces record 1 for the next loadSystemInfo, and record 2 is
      // deleted at the same time.
      storage.saveRecord(1, data);
      storage.deleteRecord(2);
    }

    return valid;
  }

  /**
   * Loads the system info from the persistent storage, if possible. If no valid stored system info is found, loads the
   * default system info file from the resources; the application exits if that cannot be loaded either.
   */
  public void loadSystemInfo() {
    boolean success = false;

    // try to load persistent version of system info from storage first
    try {
      final byte[] data = AppContext.get().getInputManager().loadRecord(1);
      if (data != null && verifySystemInfo(data)) {
        success = true;
      }
    } catch (Exception e) {
      e.printStackTrace();

      // A stored record that fails to parse is deleted, so the next start does not try it again.
      AppContext.get().getInputManager().deleteRecord(1);
    }

    // use the default resource file if no persistent file was found
    if (!success) {
      // The bundled file is used when the stored record is missing or was rejected, and is then
      // saved as record 1.
      final byte[] data = ResourceLoader.getBytes("system_info.bin");
      if (verifySystemInfo(data)) {
        // store system info for future use
        AppContext.get().getInputManager().saveRecord(1, data);
      } else {
        canvas.exitApp();
      }
    }
  }
}
