/*
 * Fills a ListScene with rows that describe one unit. showUnit clears the list and appends the
 * sections in a fixed order: name and core stats, per-movement-class bars, attack and load bars,
 * resistances, yes/no flags, supply and turn cost, special rows and ability rows. It then calls
 * refreshModel. Labels come from text ids through getText, and bars are scaled against the Game's
 * maximum values. One MarkupBuilder is shared by every section, so each use resets it and reads it
 * with toString before anything else touches it.
 */
package calnenix.scene.ingame.unitbuilder;

import app.util.text.StringUtils;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.MovementClass;
import calnenix.game.session.UnitData.UnitType;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.ListScene;

public class UnitInfoPanel extends ListScene {
    /**
     * Shared scratch builder. typeLabel resets it too, so a label must be turned into a String
     * before the next builder use.
     */
    private final MarkupBuilder tb = new MarkupBuilder();

    public UnitInfoPanel() {
        setSelectable(true);
    }

    /**
     * Adds a header, then one bar per valid MovementClass, read from typeValues by ordinal and
     * scaled against getMaxUnitStat. Any nonzero armor switches each bar to a split bar that also
     * carries the armor value.
     */
    private void addUnitStats(Game player, UnitData data) {
        menuList.addHeader(getText(785) + "...", 808, 809);
        for (UnitData.MovementClass type : MovementClass.values()) {
            if (type.isValid()) {
                final short value = data.typeValues[type.ordinal()];
                String valueStr = "\u285f\u2004" + (int) value;
                if (type == MovementClass.AQUATIC) {
                    if (data.getArmor() != 0) {
                        menuList.addSplitBar(typeLabel(type), valueStr, value, data.getArmor(), player.getMaxUnitStat(type), 808, 809);
                    } else {
                        menuList.addBar(typeLabel(type), valueStr, value, player.getMaxUnitStat(type), 809);
                    }
                    // AQUATIC gets a second bar for value plus recovery, floored at 0. For
                    // example, value 3 and recovery -5 give max(0, -2) = 0.
                    valueStr = "\u285f\u2004" + Math.max(0, data.getRecovery() + value);
                    if (data.getArmor() != 0) {
                        tb.reset();
                        tb.append(getText(1390));
                        tb.append(" ");
                        tb.appendDashedMark();
                        tb.appendChar('\u2884');
                        tb.closeBar();
                        menuList.addSplitBar(tb.toString(), valueStr, Math.max(0, value + data.getRecovery()), data.getArmor(), player.getMaxUnitStat(type), 808, 809);
                    } else {
                        tb.reset();
                        tb.append(getText(1390));
                        tb.append(" ");
                        tb.appendDashedMark();
                        tb.appendChar('\u2884');
                        tb.closeBar();
                        menuList.addBar(tb.toString(), valueStr, Math.max(0, value + data.getRecovery()), player.getMaxUnitStat(type), 809);
                    }
                } else {
                    if (data.getArmor() != 0) {
                        menuList.addSplitBar(typeLabel(type), valueStr, value, data.getArmor(), player.getMaxUnitStat(type), 808, 809);
                    } else {
                        menuList.addBar(typeLabel(type), valueStr, value, player.getMaxUnitStat(type), 809);
                    }
                }
            }
        }
        // Positive armor uses text 1392 and a bar of armor out of armor + 1, so armor 2 gives 2 of
        // 3. Negative armor uses text 1393 and the negated value, so armor -3 gives 3 of 4. The
        // printed number keeps its sign.
        if (data.getArmor() != 0) {
            if (data.getArmor() > 0) {
                tb.reset();
                tb.append(getText(1392));
                tb.append(" ");
                tb.appendChar('\u2884');
                tb.append(":");
                menuList.addSplitBar(tb.toString(), "\u285f\u2004" + (int) data.getArmor(), data.getArmor(), data.getArmor(), data.getArmor() + 1, 808, 809);
            } else {
                tb.reset();
                tb.append(getText(1393));
                tb.append(" ");
                tb.appendChar('\u2884');
                tb.append(":");
                menuList.addSplitBar(tb.toString(), "\u285f\u2004" + (int) data.getArmor(), -data.getArmor(), data.getArmor(), -data.getArmor() + 1, 808, 809);
            }
        }

        // When vision differs from build time, a dash and the vision cast to int are appended,
        // which shows a range. Otherwise the build time alone is shown.
        menuList.addRow(186, data.getBuildTime() + (data.getVision() != data.getBuildTime() ? "-" + (int) data.getVision() : "")
                , 804, 805);
        if (data.getMinRange() > 0) {
            final boolean isAquatic = data.type == MovementClass.AQUATIC;
            final int nameId = isAquatic ? 1377 : 1378;
            final int costId = isAquatic ? 1379 : 1380;
            final int descId = isAquatic ? 1368 : 1369;
            // Same range format as the build-time row: splash alone, or splash, a dash and the max
            // damage when the two differ.
            final String damageStr = "" + data.getSplash() + (data.getMaxDamage() != data.getSplash() ? "-" + (int) data.getMaxDamage() : "");
            menuList.addRow(descId, damageStr, costId, nameId);
        }
    }

    /**
     * The speed bar is scaled against getMaxFuel. Units with a positive min range also get a load
     * bar scaled against getMaxCarry. A blank row closes the section.
     */
    private void addAttackInfo(Game player, UnitData data) {
        final String valueStr = "\u2860\u2004" + (int) data.getSpeed();
        menuList.addBar(getText(187), valueStr, data.getSpeed(), player.getMaxFuel(), 811);
        if (data.getMinRange() > 0) {
            final boolean isAquatic = data.type == MovementClass.AQUATIC;
            final String text = getText(isAquatic ? 1365 : 1366);
            final String valueStr2 = "\u2860\u2004" + (int) data.getMaxLoad();
            final int nameId = isAquatic ? 1373 : 1374;
            final int descId = isAquatic ? 1383 : 1384;
            menuList.addBarWithTextIds(text, valueStr2, data.getMaxLoad(), player.getMaxCarry(), descId, nameId);
        }
        menuList.add("", "");

    }

    /**
     * Resets the shared builder, so its result must be used before the builder is written again.
     */
    private String typeLabel(UnitData.MovementClass type) {
        tb.reset();
        tb.appendUnitType(type, false);
        tb.append(":");
        return tb.toString();
    }

    private void addResistanceInfo(UnitData data) {
        // Units without slot values get no resistance section at all, not even its header.
        if (!data.hasSlotValues()) {
            return;
        }

        menuList.addHeader(getText(1212) + "...", 1211, 1213);
        for (UnitData.MovementClass type : MovementClass.values()) {
            if (type.isValid()) {
                final short value = data.slotValues[type.ordinal()];
                // Zero and negative values are skipped, so only positive resistances are listed.
                // For example, 25 is shown as 25 followed by a percent sign.
                if (value <= 0) {
                    continue;
                }

                final String valueStr = "\u286a\u2004" + (int) value + "%";
                menuList.addItemWithTextIds(typeLabel(type), valueStr, 1211, 1213);
            }
        }
        menuList.add("", "");
    }

    private void addAbilityInfo(UnitData data) {
        // Rows are added independently, so one unit can show several ability rows in this order.
        if (data.getRange() > 0) {
            menuList.addRow(189, getText(89), 824, 825);
        }
        if (data.getMinRange() > 0) {
            if (data.type == MovementClass.AQUATIC) {
                menuList.addRow(189, getText(1345), 1346, 1347);
                menuList.addRow(1348, uiFactory.yesNoText(true), 1349, 1350);
                menuList.addDetailRow(
                        uiFactory.getLabel(1352),
                        uiFactory.yesNoText(true),
                        getText(844),
                        StringUtils.replaceCharWithString(getText(1351), '#', "" + (int) data.getWeight()));
            } else {
                menuList.addRow(189, getText(198), 822, 823);
                menuList.addRow(90, uiFactory.yesNoText(true), 842, 843);
                menuList.addDetailRow(
                        uiFactory.getLabel(91),
                        uiFactory.yesNoText(true),
                        getText(844),
                        StringUtils.replaceCharWithString(getText(845), '#', "" + (int) data.getWeight()));
            }
        }
        if (data.getAttack() > 0) {
            menuList.addRow(189, getText(196), 820, 821);
        }
        if (data.unitType == UnitType.ENGINEER) {
            menuList.addRow(189, getText(1887), 834, 1649);
        }
        if (data.unitType == UnitType.ASSIMILATOR) {
            menuList.addRow(189, getText(1808), 834, 1649);
        }
        if (data.unitType == UnitType.INFECTOR) {
            menuList.addRow(189, getText(1689), 834, 1649);
        }
    }

    /**
     * Adds one row each for a positive shield, accuracy or stealth value, in that order.
     */
    private void addSpecialInfo(UnitData data) {
        if (data.getShield() > 0) {
            menuList.addRow(192, getText(193), 835, 1648);
        }
        if (data.getAccuracy() > 0) {
            menuList.addRow(192, getText(194), 836, 1825);
        }
        if (data.getStealth() > 0) {
            menuList.addRow(192, getText(195), 837, 1687);
        }
    }

    public void showUnit(Game player, UnitData data, boolean showDetails) {
        // The list is cleared first, so each call replaces the previous unit rather than appending
        // to it.
        menuList.list.clear();
        menuList.add("", "");
        final boolean isAquatic = data.type == MovementClass.AQUATIC;

        // A unit whose getHealth() is 0 shows text 169 instead of the formatted value.
        String unitName = data.getHealth() != 0 ? unitNameText(data, showDetails) : getText(169);
        menuList.addRow(183, unitName, 803, 1746);

        menuList.addStatRow(184, data.getCost(), player.getMaxHealth(), 807);
        if (data.getMinRange() > 0) {
            // Only GROUND_LIGHT uses text 1397 for the min-range row. Every other class uses 1391.
            if (data.type == MovementClass.GROUND_LIGHT) {
                menuList.addStatRow(1397, data.getMinRange(), player.getMaxHealth(), 807);
            } else {
                menuList.addStatRow(1391, data.getMinRange(), player.getMaxHealth(), 807);
            }
        }

        if (data.getAttack() > 0) {
            menuList.addStatRow(196, data.getAttack(), player.getMaxHealth(), 821);
        }
        menuList.addStatRow(185, data.getFuel(), player.getMaxUnitAttack(), 819);
        if (data.getMinRange() > 0) {
            final int nameId = isAquatic ? 1677 : 1367;
            final int descId = isAquatic ? 1375 : 1376;
            final int labelId = isAquatic ? 1381 : 1382;
            menuList.addBarById(nameId, data.getMinDamageValue(), player.getMaxUnitRange(), labelId, descId);
        }
        tb.reset();
        tb.appendUnitType(data.type, true);
        menuList.addRow(784,
                tb.toString(),
                801, 802);
        menuList.add("", "");
        addUnitStats(player, data);
        addAttackInfo(player, data);
        addResistanceInfo(data);
        menuList.addRow(190, uiFactory.yesNoText(data.isHidden()), 812, 813);
        menuList.addRow(191, uiFactory.yesNoText(data.isAmphibious()), 814, 815);
        // The special flag row appears only for aquatic units with a positive min range.
        if (isAquatic && data.getMinRange() > 0) {
            menuList.addRow(1370, uiFactory.yesNoText(data.isSpecial()), 1371, 1372);
        }
        menuList.addStatRow(1896, data.getSupply(), player.getMaxMove(), 1747);
        menuList.addStatRow(197, data.getTurnCost(), player.getMaxSupply(), 817);
        addSpecialInfo(data);
        addAbilityInfo(data);
        // Called last, after every row has been added.
        refreshModel();
    }

    // Without details the value is drawn in red.
    private String unitNameText(UnitData data, boolean showDetails) {
        final MarkupBuilder tb = this.tb;
        tb.reset();
        if (!showDetails) {
            // The colored section is opened and closed under the same showDetails condition, so
            // the markup stays balanced.
            tb.appendColoredSection(96, 0x00ff0000, true, false);
            tb.appendCode(-4);
        }
        tb.add(data.getHealth());
        tb.appendChar('\u281c');
        if (!showDetails) {
            tb.closeOpenSection();
        }
        return tb.toString();
    }

}
