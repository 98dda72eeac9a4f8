/*
 * Loads Spine skeletons for unit, building, effect and terrain sprites on first request and keeps
 * them in static maps for the rest of the run. Every lookup goes through loadAsset, which pulls
 * the texture atlas through the SceneManager's AssetManager, parses the matching JSON into
 * SkeletonData and builds an AnimationStateData over it. Callers reach assets by SpriteAsset
 * entry, by an int id or by a terrain offset, while overlayFor and buildingAssetFor choose an
 * entry from game data. The tint methods recolor slots of the cached SkeletonData itself, so the
 * last tint applied is what every holder of that data sees.
 */
package calnenix.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import app.scene.SceneManager;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;

import java.util.HashMap;

/**
 * Static registry that loads sprite assets on first use and caches each one twice, by typeId and
 * by enum ordinal. For one asset, both maps hold the same SkeletonData and the same AnimationStateData.
 * Nothing here ever removes an entry.
 */
public class AtlasRegistry {

    public static float minZoom = 0.3f;
    public static float zoomStep = 0f;
    public static float maxTextureSize = 512;

    /**
     * Keyed by SpriteAsset.typeId. Entries that share a typeId, as ROAD_LAND_MIDDLE and every
     * TERRAIN_ entry share -10, overwrite one another here, so that key holds whichever of them
     * loaded last.
     */
    private static HashMap<Integer, AnimationStateData> spritesById = new HashMap<Integer, AnimationStateData>();
    /**
     * Keyed by enum ordinal, so each SpriteAsset entry has its own slot whatever typeIds it
     * shares.
     */
    private static HashMap<Integer, AnimationStateData> spritesByOrdinal = new HashMap<Integer, AnimationStateData>();
    /**
     * Same keys as the two sprite maps; each value is the SkeletonData the matching sprite was
     * built from.
     */
    private static HashMap<Integer, SkeletonData> atlasesById = new HashMap<Integer, SkeletonData>();
    private static HashMap<Integer, SkeletonData> atlasesByOrdinal = new HashMap<Integer, SkeletonData>();

    /**
     * id is first taken as a position in SpriteAsset.values() to load, then as a typeId key to
     * read. The result is the loaded entry's sprite only when that entry's ordinal equals its
     * typeId; otherwise it is whatever earlier load holds that typeId, or null.
     */
    public static  AnimationStateData spriteById(int id) {
        loadById(id);
        AnimationStateData result = spritesById.get(id);
        return result;
    }

    /**
     * Terrain codes are offsets from TERRAIN_FIRST: 0 gives TERRAIN_FIRST, 1 TERRAIN_PLAIN, 2
     * TERRAIN_BASE, 8 TERRAIN_HARBOR, 9 TERRAIN_MEDICAL, 13 TERRAIN_CITY and 18 TERRAIN_LAST.
     * Nothing is loaded here. A negative id lands on earlier entries, such as
     * PIERCING_HIT_FX_OVERLAY for -1, and an id above 18 throws ArrayIndexOutOfBoundsException.
     */
    public static SpriteAsset terrainAt(int id) {
        int ordinal = SpriteAsset.TERRAIN_FIRST.ordinal() + id;
        SpriteAsset asset = SpriteAsset.values()[ordinal];
        return asset;
    }

    public static void loadById(int id) {
        // Throws ArrayIndexOutOfBoundsException for a negative id or one past the last entry.
        loadAsset(SpriteAsset.values()[id]);
    }
    
    /**
     * Enum Sprite - represents sprite sheets
     */
    public enum SpriteAsset {

        /**
         * Unit entries take their typeId from the UnitType ordinal, so reordering UnitType changes
         * these keys. A trailing true sets mirrored.
         */
        MARINE(UnitData.UnitType.MARINE.ordinal(), "ogres-units/human_soldier.atlas", "ogres-units/human_soldier.json", true),
        ENGINEER(UnitData.UnitType.ENGINEER.ordinal(), "ogres-units/human_mage.atlas", "ogres-units/human_mage.json"),
        MECHA_II(UnitData.UnitType.MECHA_II.ordinal(), "ogres-units/human_ogre_converted.atlas", "ogres-units/human_ogre_converted.json", true),
        BATTERY(UnitData.UnitType.BATTERY.ordinal(), "ogres-units/human_catapult.atlas", "ogres-units/human_catapult.json"),
        TANK(UnitData.UnitType.TANK.ordinal(), "ogres-units/human_tank.atlas", "ogres-units/human_tank.json"),
        MARAUDER(UnitData.UnitType.MARAUDER.ordinal(), "ogres-units/human_knight.atlas", "ogres-units/human_knight.json", true),
        HELICOPTER(UnitData.UnitType.HELICOPTER.ordinal(), "ogres-units/human_helicopter.atlas", "ogres-units/human_helicopter.json"),
        DESTROYER(UnitData.UnitType.DESTROYER.ordinal(), "ogres-units/human_ship.atlas", "ogres-units/human_ship.json"),

        MECHA(UnitData.UnitType.MECHA.ordinal(), "ogres-units/ogre_soldier.atlas", "ogres-units/ogre_soldier.json", true),
        ASSIMILATOR(UnitData.UnitType.ASSIMILATOR.ordinal(), "ogres-units/ogre_mage.atlas", "ogres-units/ogre_mage.json"),
        CYBER(UnitData.UnitType.CYBER_UNDERLING.ordinal(), "ogres-units/ogre_undead_converted.atlas", "ogres-units/ogre_undead_converted.json", true),
        WALKER(UnitData.UnitType.WALKER.ordinal(), "ogres-units/ogre_artillery.atlas", "ogres-units/ogre_artillery.json"),
        PLASMA(UnitData.UnitType.PLASMA_TANK.ordinal(), "ogres-units/ogre_tank.atlas", "ogres-units/ogre_tank.json"),
        SPEEDER(UnitData.UnitType.SPEEDER.ordinal(), "ogres-units/ogre_rhino.atlas", "ogres-units/ogre_rhino.json", true),
        ECLIPSE(UnitData.UnitType.ECLIPSE.ordinal(), "ogres-units/ogre_cabron.atlas", "ogres-units/ogre_cabron.json"),
        HYDRONAUT(UnitData.UnitType.HYDRONAUT.ordinal(), "ogres-units/ogre_ship.atlas", "ogres-units/ogre_ship.json"),

        UNDERLING(UnitData.UnitType.UNDERLING.ordinal(), "ogres-units/undead_soldier.atlas", "ogres-units/undead_soldier.json", true),
        INFECTOR(UnitData.UnitType.INFECTOR.ordinal(), "ogres-units/undead_mage.atlas", "ogres-units/undead_mage.json"),
        INFECTED(UnitData.UnitType.INFECTED_MARINE.ordinal(), "ogres-units/undead_human_converted.atlas", "ogres-units/undead_human_converted.json", true),
        WYRM(UnitData.UnitType.WYRM.ordinal(), "ogres-units/undead_worm.atlas", "ogres-units/undead_worm.json"),
        PINZER(UnitData.UnitType.PINZER.ordinal(), "ogres-units/undead_tank.atlas", "ogres-units/undead_tank.json"),
        SWARMER(UnitData.UnitType.SWARMER.ordinal(), "ogres-units/undead_harpy.atlas", "ogres-units/undead_harpy.json"),
        GARUDA(UnitData.UnitType.GARUDA.ordinal(), "ogres-units/undead_dragon.atlas", "ogres-units/undead_dragon.json"),
        LEVIATHAN(UnitData.UnitType.LEVIATHAN.ordinal(), "ogres-units/undead_ship.atlas", "ogres-units/undead_ship.json"),


        BOPPER(UnitData.UnitType.BOPPER.ordinal(), "ogres-units/human_rocket_launcher.atlas", "ogres-units/human_rocket_launcher.json"),
        GUARDIAN(UnitData.UnitType.GUARDIAN.ordinal(), "ogres-units/ogre_armor_piercing.atlas", "ogres-units/ogre_armor_piercing.json"),
        BORFLY(UnitData.UnitType.BORFLY.ordinal(), "ogres-units/undead_borfly.atlas", "ogres-units/undead_borfly.json"),

        FUZE(UnitData.UnitType.FUZE.ordinal(), "ogres-units/human_amphibian.atlas", "ogres-units/human_amphibian.json"),
        MANTISSE(UnitData.UnitType.MANTISSE.ordinal(), "ogres-units/ogre_amphibian.atlas", "ogres-units/ogre_amphibian.json"),
        SALAMANDER(UnitData.UnitType.SALAMANDER.ordinal(), "ogres-units/undead_amphibian.atlas", "ogres-units/undead_amphibian.json"),

        SUBMARINE(UnitData.UnitType.SUBMARINE.ordinal(), "ogres-units/human_submarine.atlas", "ogres-units/human_submarine.json"),
        SKIMMER(UnitData.UnitType.SKIMMER.ordinal(), "ogres-units/ogre_submarine.atlas", "ogres-units/ogre_submarine.json"),
        KRAKEN(UnitData.UnitType.KRAKEN.ordinal(), "ogres-units/undead_submarine.atlas", "ogres-units/undead_submarine.json"),

        /**
         * Non-unit entries use negative typeIds, so they cannot meet unit ordinals, which are zero
         * or more.
         */
        TILE_FRAME(-1, "ogres-units/tile_frame.atlas", "ogres-units/tile_frame.json"),
        CURSOR(-2, "ogres-units/cursor.atlas", "ogres-units/cursor.json"),
        HUMANS_BASE(-3, "ogres-units/human_base.atlas", "ogres-units/human_base.json"),
        OGRES_BASE(-4, "ogres-units/ogre_base.atlas", "ogres-units/ogre_base.json"),
        UNDEAD_BASE(-5, "ogres-units/undead_base.atlas", "ogres-units/undead_base.json"),

        HUMANS_HARBOR(-17, "ogres-units/human_harbor.atlas", "ogres-units/human_harbor.json"),
        OGRES_HARBOR(-18, "ogres-units/ogre_harbor.atlas", "ogres-units/ogre_harbor.json"),
        UNDEAD_HARBOR(-19, "ogres-units/undead_harbor.atlas", "ogres-units/undead_harbor.json"),

        MED_BASE(-6, "ogres-units/med_base.atlas", "ogres-units/med_base.json"),
        /**
         * Also the fallback that overlayFor returns for unit types it has no case for.
         */
        MED_BASE_OVERLAY(-7, "ogres-units/med_fx.atlas", "ogres-units/med_fx.json"), 
        CITY_OVERLAY(-9, "ogres-units/city_fx.atlas", "ogres-units/city_fx.json"),
        /**
         * Its typeId -10 is the same as every TERRAIN_ entry's.
         */
        ROAD_LAND_MIDDLE(-10, "ogres-units/road_land_middle.atlas", "ogres-units/road_land_middle.json"),
        ROAD_LAND_SIDE(-11, "ogres-units/road_land_side.atlas", "ogres-units/road_land_side.json"),
        ROAD_WATER_MIDDLE(-12, "ogres-units/road_water_middle.atlas", "ogres-units/road_water_middle.json"),
        ROAD_WATER_SIDE(-13, "ogres-units/road_water_side.atlas", "ogres-units/road_water_side.json"),
        

        RIP(-8, "ogres-units/rip.atlas", "ogres-units/rip.json"),

        PLAGUE_FX_OVERLAY(-30, "ogres-units/plague_fx.atlas", "ogres-units/plague_fx.json"),
        SLEEP_FX_OVERLAY(-31, "ogres-units/sleep_fx.atlas", "ogres-units/sleep_fx.json"),
        UV_FX_OVERLAY(-32, "ogres-units/uv_fx.atlas", "ogres-units/uv_fx.json"),

        EXPLODE_FX_OVERLAY(-37, "ogres-units/explode_fx.atlas", "ogres-units/explode_fx.json"),

        EXPLODE_BOMB_FX_OVERLAY(-45, "ogres-units/explode_bomb_fx.atlas", "ogres-units/explode_bomb_fx.json"),
        MULTI_EXPLODE_BOMB_FX_OVERLAY(-44, "ogres-units/multi_explode_bomb_fx.atlas", "ogres-units/multi_explode_bomb_fx.json"),
        MULTI_EXPLODE_FX_OVERLAY(-43, "ogres-units/multi_explode_fx.atlas", "ogres-units/multi_explode_fx.json"),


        EXPLODE_PLAGUE_FX_OVERLAY(-38, "ogres-units/explode_plague_fx.atlas", "ogres-units/explode_plague_fx.json"),
        FIRE_FX_OVERLAY(-39, "ogres-units/fire_fx.atlas", "ogres-units/fire_fx.json"),
        GAS_PLAGUE_FX_OVERLAY(-40, "ogres-units/gas_plague_fx.atlas", "ogres-units/gas_plague_fx.json"),



        MULTI_PIERCING_FX_OVERLAY(-35, "ogres-units/multi_piercing_fx.atlas", "ogres-units/multi_piercing_fx.json"),
        MULTI_SLASH_FX_OVERLAY(-36, "ogres-units/multi_slash_fx.atlas", "ogres-units/multi_slash_fx.json"),

        PIERCING_FX_OVERLAY(-33, "ogres-units/piercing_fx.atlas", "ogres-units/piercing_fx.json"),
        PIERCING_PLAGUE_FX_OVERLAY(-34, "ogres-units/piercing_plague_fx.atlas", "ogres-units/piercing_plague_fx.json"),

        SLASH_AXE_FX_OVERLAY(-41, "ogres-units/slash_axe_fx.atlas", "ogres-units/slash_axe_fx.json"),
        SLASH_FX_OVERLAY(-42, "ogres-units/slash_fx.atlas", "ogres-units/slash_fx.json"),



        HIT_FX_OVERLAY(-46, "ogres-units/hit_fx.atlas", "ogres-units/hit_fx.json"),
        SLASH_HIT_FX_OVERLAY(-47, "ogres-units/slash_hit_fx.atlas", "ogres-units/slash_hit_fx.json"),

        PIERCING_HIT_FX_OVERLAY(-48, "ogres-units/piercing_hit_fx.atlas", "ogres-units/piercing_hit_fx.json"),

        /**
         * terrainAt counts from here. It uses the plain files, as TERRAIN_PLAIN does, but as a
         * separate entry it gets its own parsed SkeletonData.
         */
        TERRAIN_FIRST(-10, "ogres-units/terrain_plain.atlas", "ogres-units/terrain_plain.json"),
        TERRAIN_PLAIN(-10, "ogres-units/terrain_plain.atlas", "ogres-units/terrain_plain.json"),
        TERRAIN_BASE(-10, "ogres-units/terrain_base.atlas", "ogres-units/terrain_base.json"),
        TERRAIN_FOREST(-10, "ogres-units/terrain_forest.atlas", "ogres-units/terrain_forest.json"),
        TERRAIN_MOUNTAIN(-10, "ogres-units/terrain_mountain.atlas", "ogres-units/terrain_mountain.json"),
        TERRAIN_SWAMP(-10, "ogres-units/terrain_swamp.atlas", "ogres-units/terrain_swamp.json"),
        TERRAIN_DESERT(-10, "ogres-units/terrain_desert.atlas", "ogres-units/terrain_desert.json"),
        TERRAIN_WATER(-10, "ogres-units/terrain_water.atlas", "ogres-units/terrain_water.json"),
        TERRAIN_HARBOR(-10, "ogres-units/terrain_harbor.atlas", "ogres-units/terrain_harbor.json"),
        TERRAIN_MEDICAL(-10, "ogres-units/terrain_medical.atlas", "ogres-units/terrain_medical.json"),

        TERRAIN_REEF(-10, "ogres-units/terrain_reef.atlas", "ogres-units/terrain_reef.json"),
        TERRAIN_OCEAN(-10, "ogres-units/terrain_ocean.atlas", "ogres-units/terrain_ocean.json"),

        /**
         * TERRAIN_BRIDGE reuses the water files, TERRAIN_ROAD the plain files and TERRAIN_LAST the
         * horizontal chasm files. The AssetManager loads each atlas once, but each entry still
         * parses its own SkeletonData from the JSON.
         */
        TERRAIN_BRIDGE(-10, "ogres-units/terrain_water.atlas", "ogres-units/terrain_water.json"),

        TERRAIN_CITY(-10, "ogres-units/terrain_city.atlas", "ogres-units/terrain_city.json"),


        TERRAIN_ROAD(-10, "ogres-units/terrain_plain.atlas", "ogres-units/terrain_plain.json"),
        TERRAIN_CHASM_TR_TO_BL(-10, "ogres-units/terrain_chasm_tr_to_bl.atlas", "ogres-units/terrain_chasm_tr_to_bl.json"),
        TERRAIN_CHASM_TL_TO_BR(-10, "ogres-units/terrain_chasm_tl_to_br.atlas", "ogres-units/terrain_chasm_tl_to_br.json"),
        TERRAIN_CHASM_HORI(-10, "ogres-units/terrain_chasm_hori.atlas", "ogres-units/terrain_chasm_hori.json"),
        TERRAIN_LAST(-10, "ogres-units/terrain_chasm_hori.atlas", "ogres-units/terrain_chasm_hori.json");

        /**
         * Internal-file paths, opened with Gdx.files.internal in loadAsset; several entries point
         * at the same pair.
         */
        public String atlasPath;
        public String jsonPath;

        /**
         * Key of the by-id maps; not unique across entries.
         */
        public int typeId;

        /**
         * False unless the four-argument constructor passes true, which only the entries written
         * with a trailing true do.
         */
        public boolean mirrored = false;


        SpriteAsset(int typeId, String atlasPath, String jsonPath) {
            this.typeId = typeId;
            this.atlasPath = atlasPath;
            this.jsonPath = jsonPath;
        }

        SpriteAsset(int typeId, String atlasPath, String jsonPath, boolean mirrored) {
            this.typeId = typeId;
            this.atlasPath = atlasPath;
            this.jsonPath = jsonPath;
            this.mirrored = mirrored;
        }
    }


    /**
     * Enum Animation - represents states in animation cycle
     */
    public enum AnimationState {

        IDLE("idle"),
        IDLE_ALT("idle_alt"),

        ATTACK("attack"),
        ATTACK_ALT("attack_alt"),

        TELEPORT_IN("teleport_in"),
        TELEPORT_OUT("teleport_out"),

        /**
         * TRANSFORM carries "convert" while CONVERSION carries "transform".
         */
        TRANSFORM("convert"),

        COOLDOWN_IN_OUT("cooldown_in_out"),
        COOLDOWN("cooldown"),
        COOLDOWN_ALT("cooldown_alt"),

        CONVERSION("transform"),

        BURY_IN("bury_in"),
        BURY_OUT("bury_out"),

        DIVE("dive"),
        RESURFACE("resurface"),

        SUPER_POWER("super_power"),

        RIP("rip"),

        DAMAGE("damage"),
        DAMAGE_ALT("damage_alt"),
        DAMAGE_COOLDOWN("damage_cooldown"),
        DAMAGE_COOLDOWN_ALT("damage_cooldown_alt"),

        CAPTURE("capture"),
        HARBOR("harbor"),

        BUILD("build");


        /**
         * A public field separate from Enum.name(): for TRANSFORM this field is "convert", while
         * name() returns "TRANSFORM".
         */
        public String name;

        AnimationState(String name) {
            this.name = name;
        }

    }


    /**
     * Loads an entry at most once per run: the atlas through the shared AssetManager, then a fresh
     * SkeletonData from the JSON, then one AnimationStateData over it. Both are stored in the
     * by-id and by-ordinal maps.
     */
    public static void loadAsset(SpriteAsset asset) {

        // Both keys are put together and never removed, so once an entry's ordinal is cached its
        // typeId is too, and the ordinal check is what decides. A second -10 entry therefore still
        // loads and replaces the by-id value.
        if ( atlasesById.containsKey(asset.typeId) 
            && atlasesByOrdinal.containsKey(asset.ordinal()))
        {
            return; // asset already loaded
        }
     
        /*
        === Atlas
        */
        FileHandle atlasFile = Gdx.files.internal(asset.atlasPath);
       
        // Skipping the load call for an atlas the AssetManager already holds stops entries that
        // share files, such as TERRAIN_PLAIN and TERRAIN_ROAD, from queuing it again.
        if ( ! SceneManager.get().assetManager.isLoaded(atlasFile.path()) ) {
            SceneManager.get().assetManager.load(atlasFile.path(), TextureAtlas.class);
            // finishLoadingAsset blocks the caller until this atlas is ready, which makes
            // loadAsset synchronous. SceneManager.get().assetManager must already exist.
            SceneManager.get().assetManager.finishLoadingAsset(atlasFile.path());
        }
        TextureAtlas atlas = SceneManager.get().assetManager.get(atlasFile.path());
        // SkeletonJson resolves the JSON's attachments against this atlas's regions.
        SkeletonJson builder = new SkeletonJson(atlas);

        /*
        === JSON
        */
        FileHandle jsonFile = Gdx.files.internal(asset.jsonPath);
        // Parsed anew for every entry loaded, even when another entry uses the same JSON file, so
        // two entries never share a SkeletonData.
        SkeletonData spriteGroup = builder.readSkeletonData(jsonFile);

        atlasesById.put(asset.typeId, spriteGroup);
        atlasesByOrdinal.put(asset.ordinal(), spriteGroup);

        // One AnimationStateData is built from the group just stored and shared by both sprite maps.
        AnimationStateData sprite = new AnimationStateData(atlasesById.get(asset.typeId));
        spritesById.put(asset.typeId, sprite);
        spritesByOrdinal.put(asset.ordinal(), sprite);
    }

    /**
     * Picks the hit effect shown for a unit type. Several types share an effect; WYRM, PINZER,
     * KRAKEN and SALAMANDER all get EXPLODE_PLAGUE_FX_OVERLAY.
     */
    public static SpriteAsset overlayFor(UnitData unit) {

        switch (unit.unitType) {


            case MANTISSE:
                return SpriteAsset.SLASH_HIT_FX_OVERLAY;
            case SKIMMER:
                return SpriteAsset.PIERCING_HIT_FX_OVERLAY;

            case CYBER_UNDERLING:
            case PLASMA_TANK:
                return SpriteAsset.HIT_FX_OVERLAY;


            case BOPPER:
            case HELICOPTER:
            case SUBMARINE:
                return SpriteAsset.MULTI_EXPLODE_FX_OVERLAY;

            case GUARDIAN:
                return SpriteAsset.MULTI_EXPLODE_BOMB_FX_OVERLAY;


            case TANK:
            case BATTERY:
            case DESTROYER:
                return SpriteAsset.EXPLODE_FX_OVERLAY;

            case HYDRONAUT:
            case ECLIPSE:
            case WALKER:
                return SpriteAsset.EXPLODE_BOMB_FX_OVERLAY;
            
            case BORFLY:
                return SpriteAsset.GAS_PLAGUE_FX_OVERLAY;


            case UNDERLING:
            case INFECTED_MARINE:
                return SpriteAsset.MULTI_SLASH_FX_OVERLAY;


            case SWARMER:
            case LEVIATHAN:
                return SpriteAsset.MULTI_PIERCING_FX_OVERLAY;

            case MECHA:
            case SPEEDER:
                return SpriteAsset.SLASH_AXE_FX_OVERLAY;

            case MARINE:
            case MECHA_II:
                return SpriteAsset.SLASH_FX_OVERLAY;


            case MARAUDER:
            case FUZE:
                return SpriteAsset.PIERCING_FX_OVERLAY;


            case WYRM:
            case PINZER:
            case KRAKEN:
                return SpriteAsset.EXPLODE_PLAGUE_FX_OVERLAY;


            case GARUDA:
                return SpriteAsset.FIRE_FX_OVERLAY;

            case SALAMANDER:
                return SpriteAsset.EXPLODE_PLAGUE_FX_OVERLAY;
                

            // Types with no case, such as ENGINEER, ASSIMILATOR and INFECTOR, get
            // MED_BASE_OVERLAY. A null unitType throws NullPointerException at the switch.
            default:
                return SpriteAsset.MED_BASE_OVERLAY;
        }

    }


    
    // land type codes: 2 base, 8 harbor, 9 medical, 13 city
    public static SpriteAsset buildingAssetFor(int baseType, Race race) {
        // Stays null for any code other than 2, 8, 9 and 13, and for codes 2 and 8 when race is
        // none of the three handled.
        SpriteAsset result = null;
        switch(baseType) {
            // Medical and city ignore race: (9, Titans) gives TERRAIN_MEDICAL and (13, Sapiens)
            // gives TERRAIN_CITY. The default label is written first but runs only when 2 and 8
            // don't match.
            default:
                if ( baseType == 9 ) {
                    result = SpriteAsset.TERRAIN_MEDICAL;
                }
                if ( baseType == 13 ) {
                    result = SpriteAsset.TERRAIN_CITY;
                }
                break;
            case 2:
                // Race picks the building: (2, Khraleans) gives UNDEAD_BASE. A null race throws
                // NullPointerException here.
                switch(race) {
                    case Sapiens: 
                        result = SpriteAsset.HUMANS_BASE;
                        break;
                    case Titans:
                        result = SpriteAsset.OGRES_BASE;
                        break;
                    case Khraleans:
                        result = SpriteAsset.UNDEAD_BASE;
                        break;
                }
                break;
            case 8:
                // Same choice for harbors: (8, Titans) gives OGRES_HARBOR.
                switch(race) {
                    case Sapiens: 
                        result = SpriteAsset.HUMANS_HARBOR;
                        break;
                    case Titans:
                        result = SpriteAsset.OGRES_HARBOR;
                        break;
                    case Khraleans:
                        result = SpriteAsset.UNDEAD_HARBOR;
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * Returns the sprite group of the asset tinted with the color for flag -1.
     */
    public static SkeletonData atlasFor(SpriteAsset asset) {
        // Not a plain getter: it resets every slot color of the shared SkeletonData to the flag -1
        // color.
        return atlasTinted(asset, -1);
    }


    /**
     * Loads the asset if needed and returns its sprite.
     */
    public static AnimationStateData spriteFor(SpriteAsset asset) {
        loadAsset(asset);
        // The same AnimationStateData object goes to every caller for this entry, so mix settings
        // made on it apply to all of them.
        AnimationStateData result = spritesByOrdinal.get(asset.ordinal());
        return result;
    }


    /**
     * Loads the asset if needed and tints its sprite group with the color for the given flag.
     */
    public static SkeletonData atlasTinted(SpriteAsset asset, int colorFlag) {
        // Every caller gets the same SkeletonData, and it is mutated in place. A later tint
        // therefore recolors what earlier callers hold, including the result of atlasFor and the
        // matching by-id entry.
        loadAsset(asset);
        
        // tint the sprite group
        com.badlogic.gdx.utils.Array.ArrayIterator<SlotData> iter = new com.badlogic.gdx.utils.Array.ArrayIterator<SlotData>(atlasesByOrdinal.get(asset.ordinal()).getSlots());
        iter.iterator();
        while(iter.hasNext()) {
            SlotData r = iter.next();
            // Color.set copies the components, so each slot keeps its own Color object and only
            // its values change; every slot gets the same color.
            r.getColor().set(SpineAnimationPlayer.colorFor(colorFlag));
        }
        
        // The very object just tinted. The by-id map holds it too, unless a later entry with the
        // same typeId has replaced it there.
        return atlasesByOrdinal.get(asset.ordinal());
    }
   
        
    /**
     * Same tint as atlasTinted, reached by int id. The id picks the entry to load by ordinal,
     * while tinting and the return use the by-id map, so the SkeletonData changed is the one
     * stored under typeId id. When no loaded entry has that typeId, the lookup gives null and the
     * getSlots call throws NullPointerException.
     */
    public static SkeletonData tintById(int id, int colorFlag) {
        loadById(id);
        
        // tint the sprite group
        com.badlogic.gdx.utils.Array.ArrayIterator<SlotData> iter = new com.badlogic.gdx.utils.Array.ArrayIterator<SlotData>(atlasesById.get(id).getSlots());
        iter.iterator();
        while(iter.hasNext()) {
            SlotData r = iter.next();
            r.getColor().set(SpineAnimationPlayer.colorFor(colorFlag));
        }
        
        return atlasesById.get(id);
    }
    


}
