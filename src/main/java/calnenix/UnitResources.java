/*
 * Builds and caches the drawable assets for units and map icons: per-color unit views, terrain and
 * road icons, and palette shaders generated for each race and player color. initialize() fills the
 * view maps once, and update(ticks) advances the cached players each frame. Colorizing works on
 * race models loaded by loadModel; pickShader routes to getShader, which compiles a shader on
 * first use from the race's ColorConfig row by splicing values and GLSL snippets into the LUT or
 * NO_LUT fragment source. lutTexture must be assigned before models are loaded or shaders
 * compiled, since both read it.
 */
package calnenix;

import java.util.ArrayList;
import java.util.List;

import app.ImageTexture;
import app.collections.IntMap;
import config.BuildConfig;
import tbs.scene.layout.KeyValue;
import calnenix.audio.UiFactory;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.ui.AtlasRegistry;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.map.PlayerColor;

/**
 * Owns every cached view and shader for units and icons; the game reaches the single instance
 * through get(), which goes via the canvas held by UiFactory.
 */
public class UnitResources {
    private final UiFactory owner;
    /**
     * Compiled palette shaders indexed as [race ordinal][player color index]; a null slot means
     * that pair has not been compiled yet.
     */
    private final tbs.scene.widget.ShaderEffect[][] cachedModels;
    /**
     * Race models and their animation sets, indexed by race ordinal and filled by loadModel; the
     * four slots require every Race ordinal to be below 4.
     */
    public final app.anim.GobSet[] unitModels = new app.anim.GobSet[4];
    public final app.anim.Animation[] unitSprites = new app.anim.Animation[4];
    public final calnenix.game.ui.BaseDoorAnimator overlayBatch = new calnenix.game.ui.BaseDoorAnimator();
    /**
     * The four road sprites are created only by initIcons, so they stay null unless NEW_GRAPHICS
     * is on.
     */
    public SpineAnimationPlayer roadLandMiddle;
    public SpineAnimationPlayer roadWaterMiddle;
    public SpineAnimationPlayer roadLandSide;
    public SpineAnimationPlayer roadWaterSide;
    public final SpineAnimationPlayer markerAnimation = new SpineAnimationPlayer();
    public final SpineAnimationPlayer highlightAnimation = new SpineAnimationPlayer();
    public final SpineAnimationPlayer selectionAnimation = new SpineAnimationPlayer();
    public final SpineAnimationPlayer targetAnimation = new SpineAnimationPlayer();

    //lookup is race, pal
    public final static ColorConfig[][] colorConfigs = new ColorConfig[][]{
            {
                    new ColorConfig(0, 0, "", "tsf = rgba.rgb;", ""),
                    new ColorConfig(1, 1, "", "tsf = mix(tsf.rgb, rgba.rgb, filter1);", ""),
                    new ColorConfig(2, 2, "", "tsf = mix(tsf.rgb, rgba.rgb, filter1);", ""),
                    new ColorConfig(3, 3, "", "tsf = mix(tsf.rgb, rgba.rgb, filter1);", ""),
                    new ColorConfig(4, 4, "", "tsf = mix(tsf.rgb, rgba.rgb, filter1);", ""),
                    new ColorConfig(5, 5, "", "tsf = mix(tsf.rgb, rgba.rgb, filter1);", ""),
                    new ColorConfig(6, 6, "", "tsf = mix(tsf.rgb, rgba.rgb, filter1);", ""),
                    new ColorConfig(7, 7, "", "tsf = mix(tsf.rgb, rgba.rgb, filter1);", ""),

                    new ColorConfig(1, 8, "", "tsf = mix(tsf.bgr, rgba.rgb, filter1);", "tsf = mix(rgba.grr * rgba.grr * 0.95, tsf, filter2);"),
                    new ColorConfig(1, 9,
                            "tsf = vec3(tsf.r, tsf.r, min(rgba.b, tsf.g * 1.1));",
                            "tsf = mix(tsf, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrg * 0.9, tsf, filter2);"),
                    new ColorConfig(5, 10,
                            "tsf = tsf.rgr;",
                            "tsf = mix(tsf, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rgr, tsf, filter2);"),
                    new ColorConfig(0, 11, "", "tsf = mix(tsf.bgr, rgba.rgb, filter1);", ""),
                    new ColorConfig(4, 12, "", "tsf = mix(tsf.brr, rgba.rgb, filter1);", "tsf = mix(rgba.grr * rgba.grr * rgba.grr, tsf * tsf, filter2);"),
                    new ColorConfig(5, 13,
                            "tsf = vec3(tsf.r, tsf.r, min(rgba.b, tsf.g * 1.1));",
                            "tsf = mix(tsf, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrg * 0.9, tsf, filter2);"),
                    new ColorConfig(0, 14, "", "tsf = mix(tsf.brg, rgba.rgb, filter1);", "tsf = mix(rgba.brg * rgba.brg * rgba.brg, tsf, filter2);"),
                    new ColorConfig(7, 15, "", "tsf = mix(tsf.ggr, rgba.rgb, filter1);", "tsf = mix(tsf.rrg * rgba.rrg * 0.9, tsf, filter2);")
            },
            {
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null
            },
            {
                    new ColorConfig(0, 0, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"
                    ),
                    new ColorConfig(1, 1, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"),
                    new ColorConfig(2, 2, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"
                    ),
                    new ColorConfig(3, 3, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrr * vec3(1.4, 0.44, 0.11), tsf, filter2);"
                    ),
                    new ColorConfig(4, 4, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"),
                    new ColorConfig(5, 5, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"),
                    new ColorConfig(6, 6, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"),
                    new ColorConfig(7, 7, "",
                            "tsf = mix(tsf.rgb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"),
                    new ColorConfig(1, 8, "",
                            "tsf = mix(tsf.ggr, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"),
                    new ColorConfig(1, 9, "",
                            "tsf = mix(tsf.rgg, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"
                    ),
                    new ColorConfig(3, 10, "tsf = tsf.rgg;", "tsf = mix(tsf, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrr * vec3(1.4, 0.44, 0.11), tsf, filter2);"),
                    new ColorConfig(3, 11, "tsf = tsf.rrb;", "tsf = mix(tsf, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"),
                    new ColorConfig(4, 12, "",
                            "tsf = mix(tsf.brr, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrr * vec3(1.4, 0.3, 0.1), tsf * tsf * 1.2, filter2);"
                    ),
                    new ColorConfig(5, 13, "tsf = tsf.rrg;",
                            "tsf = mix(tsf, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"
                    ),
                    new ColorConfig(6, 14, "",
                            "tsf = mix(tsf.grb, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"
                    ),
                    new ColorConfig(7, 15, "",
                            "tsf = mix(tsf.ggr, rgba.rgb, filter1);",
                            "tsf = mix(rgba.rrb * vec3(1.3, 1.1, 1.1) + 0.1, tsf, filter2);"
                    )
            }
    };

    /**
     * Full-size terrain icons keyed 1 to 17; smallIcons holds the same sprites at 0.45 scale.
     */
    public final IntMap<SpineAnimationPlayer> icons = new IntMap<SpineAnimationPlayer>(256);
    private final CalneNixCanvas canvas;
    public ImageTexture lutTexture;
    /**
     * Views from owner.getUnitAnimation keyed by unit id; they are created once and reset on a
     * later initUnitViews run.
     */
    public final IntMap<app.anim.AnimPlayer> unitViews = new IntMap<app.anim.AnimPlayer>(256);
    /**
     * One view per unit id, colored with the unit race's own color index.
     */
    public final IntMap<app.anim.AnimPlayer> defaultUnitViews = new IntMap<app.anim.AnimPlayer>(256);
    /**
     * Keyed by race offset: the view for the race's own color, the same object also stored in
     * allUnitViews.
     */
    public final IntMap<app.anim.AnimPlayer> offsetUnitViews = new IntMap<app.anim.AnimPlayer>(256);
    /**
     * Keyed by race offset: a separate, non-animated copy of the race's own-color view drawn with
     * the outline shader.
     */
    public final IntMap<app.anim.AnimPlayer> outlineUnitViews = new IntMap<app.anim.AnimPlayer>(256);
    /**
     * Every pre-colored view, keyed by packKey(unit id, color index).
     */
    public final app.collections.LongHashMap<app.anim.AnimPlayer> allUnitViews = new app.collections.LongHashMap<app.anim.AnimPlayer>(600);
    public final IntMap<SpineAnimationPlayer> smallIcons = new IntMap<SpineAnimationPlayer>(256);

    /**
     * Only the owner and its canvas are captured here; nothing is loaded until initialize() and
     * loadModel run.
     */
    public UnitResources(final UiFactory owner) {
        super();
        this.owner = owner;
        this.canvas = owner.canvas;
        cachedModels = new tbs.scene.widget.ShaderEffect[4][PlayerColor.values().length];
    }

    /**
     * Puts first in the high 32 bits and adds second, e.g. packKey(5, 3) = 5 * 2^32 + 3 =
     * 21474836483. The second value must be non-negative, because a negative one would borrow from
     * the high half and could collide with another key.
     */
    public static long packKey(int first, int second) {
        return ((long) first << 32L) + second;
    }

    /**
     * For each UnitData entry this builds a plain view and a default-color view, then builds
     * per-color views only for unit types that getUnitType maps to some valid race ordinal.
     */
    private void initUnitViews() {
        for (int i = 0; i < UnitData.getAll().length; i++) {
            UnitData unitData = UnitData.getAll()[i];
            // Existing entries are reset rather than recreated, so calling this again reuses the
            // same player objects.
            app.anim.AnimPlayer unitView = this.unitViews.get(unitData.id);
            if (unitView == null) {
                unitView = owner.getUnitAnimation(unitData);
                this.unitViews.put(unitData.id, unitView);
            } else {
                unitView.reset();
            }

            unitView = this.defaultUnitViews.get(unitData.id);
            if (unitView == null) {
                unitView = createUnitView(unitData, unitData.race.getIndex());
                this.defaultUnitViews.put(unitData.id, unitView);
            }

            // getUnitType is called with race ordinals here, so a unit qualifies only if it is the
            // unit type returned for one of those ordinals, e.g. MARINE for ordinal 1.
            boolean found = false;
            for (Race race : Race.values()) {
                if (!race.equals(Race.Invalid) && unitData.unitType == getUnitType(race.ordinal()).unitType) {
                    found = true;
                    break;
                }
            }
            // Units that no race maps to get no per-color views, so getUnitView returns null for
            // their keys.
            if (!found) {
                continue;
            }

            //cache pre-colorised unit views
            for (int c = 0; c < PlayerColor.values().length; c++) {
                unitData = UnitData.getAll()[i];
                unitView = createUnitView(unitData, c);
                // The color index is the low half of the key, so each unit id has one slot per
                // PlayerColor.
                final long key = packKey(unitData.id, c);
                this.allUnitViews.put(key, unitView);

                // Only the race's own color also feeds the offset and outline maps; the outline
                // view is a second createUnitView call so that switching its shader does not
                // change the shared colored view.
                if (c == unitData.race.getIndex()) {
                    this.offsetUnitViews.put(unitData.race.getOffset(), unitView);
                    calnenix.game.ui.ScaledAnimation outlineView = createUnitView(unitData, c);
                    outlineView.animated = false;
                    outlineView.shader = canvas.getCachedShader(calnenix.game.ui.Shader.OUTLINE);
                    this.outlineUnitViews.put(unitData.race.getOffset(), outlineView);
                }
            }
        }
    }

    /**
     * Terrain icons 1 to 17 are always replaced with fresh players, while small icons are created
     * only when missing and then kept.
     */
    private void initIcons() {
        for (int i = 1; i <= 17; i++) {
            AtlasRegistry.SpriteAsset tile = AtlasRegistry.terrainAt(i);
            SpineAnimationPlayer atlasView = new SpineAnimationPlayer();
            atlasView.play(AtlasRegistry.atlasFor(tile), AtlasRegistry.spriteFor(tile), -1);
            this.icons.put(i, atlasView);
            atlasView = this.smallIcons.get(i);
            if (atlasView == null) {
                atlasView = new SpineAnimationPlayer();
                atlasView.play(AtlasRegistry.atlasFor(tile), AtlasRegistry.spriteFor(tile), -1);
                // Small icons are scaled through the skeleton rather than the player's scale
                // factor.
                atlasView.getSkeleton().setScale(0.45f, 0.45f);
                this.smallIcons.put(i, atlasView);
            }
        }
        // Each road sprite gets the default shader before play; the negative third arguments
        // differ per road piece.
        this.roadLandMiddle = new SpineAnimationPlayer();
        this.roadLandMiddle.shader = UiFactory.getCanvas().getCachedShader(calnenix.game.ui.Shader.DEFAULT);
        this.roadLandMiddle.play(AtlasRegistry.atlasFor(AtlasRegistry.SpriteAsset.ROAD_LAND_MIDDLE), AtlasRegistry.spriteFor(AtlasRegistry.SpriteAsset.ROAD_LAND_MIDDLE), -10);
        this.roadLandSide = new SpineAnimationPlayer();
        this.roadLandSide.shader = UiFactory.getCanvas().getCachedShader(calnenix.game.ui.Shader.DEFAULT);
        this.roadLandSide.play(AtlasRegistry.atlasFor(AtlasRegistry.SpriteAsset.ROAD_LAND_SIDE), AtlasRegistry.spriteFor(AtlasRegistry.SpriteAsset.ROAD_LAND_SIDE), -11);
        this.roadWaterMiddle = new SpineAnimationPlayer();
        this.roadWaterMiddle.shader = UiFactory.getCanvas().getCachedShader(calnenix.game.ui.Shader.DEFAULT);
        this.roadWaterMiddle.play(AtlasRegistry.atlasFor(AtlasRegistry.SpriteAsset.ROAD_WATER_MIDDLE), AtlasRegistry.spriteFor(AtlasRegistry.SpriteAsset.ROAD_WATER_MIDDLE), -12);
        this.roadWaterSide = new SpineAnimationPlayer();
        this.roadWaterSide.shader = UiFactory.getCanvas().getCachedShader(calnenix.game.ui.Shader.DEFAULT);
        this.roadWaterSide.play(AtlasRegistry.atlasFor(AtlasRegistry.SpriteAsset.ROAD_WATER_SIDE), AtlasRegistry.spriteFor(AtlasRegistry.SpriteAsset.ROAD_WATER_SIDE), -13);
    }

    /**
     * One palette entry: which LUT section to sample and up to three GLSL statements that are
     * injected into the fragment source. The table is indexed by race ordinal minus 1, then by
     * color index 0 to 15, and a null entry (the whole second row) falls back to the first row's
     * entry for that color.
     */
    private static class ColorConfig {
        public final int lutIndex;
        public final PlayerColor color;
        public final calnenix.game.ui.Shader type;
        public final String codeInjection0;
        public final String codeInjection1;
        public final String codeInjection2;

        /**
         * playerColorIndex is resolved at class load, so PlayerColor must have at least 16 values
         * or building the table throws.
         */
        public ColorConfig(final int lutIndex, int playerColorIndex, final String codeInjection0, final String codeInjection1, final String codeInjection2) {
            super();
            this.lutIndex = lutIndex;
            this.color = PlayerColor.values()[playerColorIndex];
            // LUT index 0 selects the shader without lookup-texture sampling; any other index
            // selects the LUT shader and a LUT row.
            this.type = lutIndex == 0 ? calnenix.game.ui.Shader.NO_LUT : calnenix.game.ui.Shader.LUT;
            this.codeInjection0 = codeInjection0;
            this.codeInjection1 = codeInjection1;
            this.codeInjection2 = codeInjection2;
        }

        @Override
        public String toString() {
            return "ColorConfig{" +
                    "type=" + type +
                    ", lut=" + lutIndex +
                    ", codeInjection0='" + codeInjection0 + '\'' +
                    ", codeInjection1='" + codeInjection1 + '\'' +
                    ", codeInjection2='" + codeInjection2 + '\'' +
                    '}';
        }
    }

    /**
     * Builds a fragment source from the race's ColorConfig, compiles it, stores it in
     * cachedModels[race ordinal][colorIndex] and throws if compilation failed.
     */
    private tbs.scene.widget.ShaderEffect compileUnitShader(final app.anim.GobSet model, final Race race, final int colorIndex) {
        final tbs.scene.widget.ShaderEffect[] palToShader = cachedModels[race.ordinal()];
        //match the player color index to the correct palette
        final ColorConfig config = getColorConfig(race, colorIndex);
        final calnenix.game.ui.Shader shader = config.type;
        final String pass1FragmentSrc = shader.getSource();
        final String pass1VertexSrc = shader.getDefaultVertexSource();

        final app.anim.Gob[] frames = model.getGobs();
        // The torso and head-anchor frames give the pixel rows where the two color filters begin;
        // they are divided by the atlas height below to get texture coordinates.
        final float filterStartV1 = frames[race.torso].imageClipY;
        final float filterStartV2 = frames[race.headAnchor].imageClipY;
        // Integer arithmetic: the LUT height is split into Race.DEFAULT_ORDER.length * 8 equal
        // bands, and each race has 8 bands starting at (ordinal - 1) * 8. E.g. a height of 512
        // with 4 races gives 16 rows per band, and lutIndex 3 for ordinal 2 starts at 16 * (3 + 8)
        // = 176.
        final int lutTextureOffset = ((lutTexture.getHeight()) / (Race.DEFAULT_ORDER.length * 8)) * (config.lutIndex + (8 * (race.ordinal() - 1)));
        final List<KeyValue> shaderParams = new ArrayList<KeyValue>();

        final float atlasHeight = model.image.getHeight();
        // E.g. a clip Y of 256 in a 1024-pixel atlas produces "filter1_start_v = 0.25;" in place
        // of the 1.0 default line.
        final String filterStartV1_str = "filter1_start_v = " + (filterStartV1 / atlasHeight) + ";";
        shaderParams.add(new KeyValue("filter1_start_v = 1.0;", filterStartV1_str));
        final String filterStartV2_str = "filter2_start_v = " + (filterStartV2 / atlasHeight) + ";";
        shaderParams.add(new KeyValue("filter2_start_v = 1.0;", filterStartV2_str));
        // Only the LUT source receives a start line; NO_LUT entries skip it.
        if (shader == calnenix.game.ui.Shader.LUT) {
            final String lutTextureOffsetStr = "lut_start_line = " + lutTextureOffset + ".0;";
            shaderParams.add(new KeyValue("lut_start_line = 1.0;", lutTextureOffsetStr));
        }

        // Each injection is paired with its marker comment in the shader source; empty strings are
        // passed as well, which leaves nothing at that marker.
        final String codeInjection0 = config.codeInjection0;
        shaderParams.add(new KeyValue("// codeInjection0", codeInjection0));

        final String codeInjection1 = config.codeInjection1;
        shaderParams.add(new KeyValue("// codeInjection1", codeInjection1));

        final String codeInjection2 = config.codeInjection2;
        shaderParams.add(new KeyValue("// codeInjection2", codeInjection2));

        // The vertex source is used unchanged; only the fragment source is specialized.
        final String src = tbs.scene.widget.ShaderEffect.substituteDefines(pass1FragmentSrc, shaderParams);
        final String src_vert = pass1VertexSrc;
        // This file name appears only in the error message built on a failed compile.
        final String name = "lut_race" + race.ordinal() + "_pal" + colorIndex + ".glsl";
        app.GameCanvas.isEmulator();
        final tbs.scene.widget.ShaderEffect r = tbs.scene.widget.ShaderEffect.createFromSource(shader.name(), src_vert, src, shader.params);
        // LUT shaders are told to bind a texture under the model image's tag, which loadModel
        // linked to lutTexture.
        if (config.type == calnenix.game.ui.Shader.LUT) {
            r.hasTexture = true;
            r.textureUniformName = model.image.tag;
        }
        palToShader[colorIndex] = r;
        // On a failed compile the exception message carries the name, the compiler log and the
        // full generated source.
        final boolean compiled = r.isCompiled();
        if (!compiled) {
            final String log = "name:" + name + ", " + r.getLog() + "\n" + src;
            throw new RuntimeException(log);
        }
        return r;
    }

    /**
     * Row = race ordinal minus 1, so the race with ordinal 0 has no row, and a null entry falls
     * back to row 0 for the same color.
     */
    private static ColorConfig getColorConfig(final Race race, final int colorIndex) {
        final ColorConfig cfg = colorConfigs[race.ordinal() - 1][colorIndex];
        return cfg == null ? colorConfigs[0][colorIndex] : cfg;//base pal if not specified
    }

    static public UnitResources get() {
        return UiFactory.getInstance().canvas.unitResources;
    }

    /**
     * Looks up the pre-colored view built by initUnitViews; it returns null for a unit or color
     * that was never cached.
     */
    public app.anim.AnimPlayer getUnitView(final int unitType, final int color) {
        final UnitData unitData = getUnitType(unitType);
        final app.anim.AnimPlayer player = this.allUnitViews.get(packKey(unitData.id, color));
        return player;
    }

    /**
     * Reads the cache by model.userId while compileUnitShader writes it by race ordinal; the two
     * match because loadModel sets userId to the race ordinal.
     */
    public tbs.scene.widget.ShaderEffect getShader(final app.anim.GobSet model, final Race race, final int colorIndex) {
        tbs.scene.widget.ShaderEffect shader = cachedModels[model.userId][colorIndex];
        if (shader == null) {
            shader = compileUnitShader(model, race, colorIndex);
        }
        return shader;
    }

    /**
     * The model is shared per race, so this re-points its animation set's shader to the chosen
     * color and affects every holder of that animation set.
     */
    public app.anim.GobSet prepareModel(final Race race, final int colorIndex) {
        final app.anim.GobSet model = getModel(race);
        pickShader(model, race, colorIndex);
        return model;
    }

    /**
     * Unit views come first, then the overlay resources, and the terrain and road icons only under
     * NEW_GRAPHICS.
     */
    public void initialize() {
        initUnitViews();
        overlayBatch.loadResources();
        if (BuildConfig.NEW_GRAPHICS)
            initIcons();
    }

    /**
     * Maps 1, 2 and 3 to a unit type (2 and 3 depend on NEW_GRAPHICS); every other value,
     * including 0 and negatives, yields MARINE.
     */
    public UnitData getUnitType(int unitType) {
        if (unitType == 1) {
            return UnitData.getAll()[UnitData.UnitType.MARINE.ordinal()];
        } else if (unitType == 2) {
            return BuildConfig.NEW_GRAPHICS ? UnitData.getAll()[UnitData.UnitType.SPEEDER.ordinal()] : UnitData.getAll()[UnitData.UnitType.ECLIPSE.ordinal()];
        } else if (unitType == 3) {
            return BuildConfig.NEW_GRAPHICS ? UnitData.getAll()[UnitData.UnitType.PINZER.ordinal()] : UnitData.getAll()[UnitData.UnitType.UNDERLING.ordinal()];
        } else {
            return UnitData.getAll()[UnitData.UnitType.MARINE.ordinal()];
        }
    }

    public app.anim.Animation getUnitSprite(Race race) {
        return this.unitSprites[race.ordinal()];
    }

    public app.anim.Animation getAnimation(Race race) { return getUnitSprite(race); }

    /**
     * Returns null until loadModel has run for that race.
     */
    public app.anim.GobSet getModel(Race race) {
        return this.unitModels[race.ordinal()];
    }

    /**
     * lutTexture must already be set, since it is attached to the model image as "lut_texture"
     * here.
     */
    public void loadModel(final Race race) {
        app.anim.GobSet model = app.resource.ResourceCache.getLinkedDefinition(race.getRscPath());
        model.image.setSource("lut_texture", lutTexture);
        unitModels[race.ordinal()] = model;
        final app.anim.Animation anim = model.getAnimSet();
        unitSprites[race.ordinal()] = anim;
        // userId links the model back to its race row in cachedModels for getShader.
        model.userId = race.ordinal();
    }

    public void loadRace(final Race race) { loadModel(race); }

    /**
     * Advances icon and unit players by the same tick count; offset views advance through
     * allUnitViews because they are the same objects.
     */
    public void update(final int ticks) {
        for (app.anim.AnimPlayer player : this.smallIcons.getValues()) {
            player.update(ticks);
        }
        for (app.anim.AnimPlayer player : this.icons.getValues()) {
            player.update(ticks);
        }
        for (app.anim.AnimPlayer player : this.allUnitViews.getValues()) {
            player.update(ticks);
        }
        for (app.anim.AnimPlayer player : this.defaultUnitViews.getValues()) {
            player.update(ticks);
        }
        for (app.anim.AnimPlayer player : this.outlineUnitViews.getValues()) {
        }
    }

    /**
     * Spine views are scaled through the skeleton at 0.45 and need no palette shader, while other
     * views use half scale with offsets and get their shader from pickShader.
     */
    private calnenix.game.ui.ScaledAnimation createUnitView(final UnitData unitData, final int playerColor) {
        calnenix.game.ui.ScaledAnimation result = this.owner.createUnitAnimationFor(unitData, playerColor);
        if (result instanceof SpineAnimationPlayer) {
            ((SpineAnimationPlayer) result).getSkeleton().setScale(0.45f, 0.45f);
            ((SpineAnimationPlayer) result).setScaleFactor(1f);
        } else {
            result.setScaleFactor(0.5f);
            result.useOffset = true;
            final app.anim.GobSet model = result.getAnimSetInfo();
            result.shader = pickShader(model, unitData.race, playerColor);
        }
        return result;
    }


    /**
     * Returns the race's shared animation set after pickShader has updated its shader, so a later
     * call with another color changes what earlier callers draw.
     */
    public app.anim.Animation getSprite(final Race race, final int colorIndex) {
        final app.anim.GobSet model = prepareModel(race, colorIndex);
        return model.getAnimSet();
    }

    /**
     * Under NEW_GRAPHICS only the default shader is returned and the model is left unchanged;
     * otherwise the race and color shader is fetched, compiling it on first use, and set on the
     * model's animation set.
     */
    public tbs.scene.widget.ShaderEffect pickShader(final app.anim.GobSet model, final Race race, final int colorIndex) {
        tbs.scene.widget.ShaderEffect shader = canvas.getCachedShader(calnenix.game.ui.Shader.DEFAULT);
        if (!BuildConfig.NEW_GRAPHICS) {
            shader = getShader(model, race, colorIndex);
            model.getAnimSet().shader = shader;
        }
        return shader;
    }
}
