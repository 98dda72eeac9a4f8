#!/usr/bin/env python3
"""Writes the placeholder assets under src/main/resources, in the formats their loaders read.

Run from the project's root: python3 tools/make_resources.py
Standard library only. Art is plain: one solid shape per gob, in colours that tell terrain kinds,
races, player colours and control states apart, with a short label where a control has no text.
The level, map and sound file names are taken from the string literals in src/main/java, so a
name the code opens gets a file. The layouts follow the loaders:
  .rsc       app.anim.GobSet.load             .anim   app.anim.Animation.readData
  .level     tilemap.TileMapReader + calnenix.mapio.MapStreamReader
  .map       calnenix.map.BattleMap.readFrom  system_info.bin  calnenix.account.SystemInfoRequest
  .utf       bytes.codec.StringTable          bot .bin calnenix.ai.bot.BotPlanner.parseBuildOrders
"""
import colorsys, os, re, shutil, struct, sys, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "resources")
SRC = os.path.join(ROOT, "src", "main", "java")
FONT_SOURCE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"


def write(path, data):
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data.encode("utf-8") if isinstance(data, str) else data)


# ---------------------------------------------------------------- images

def png(width, height, rgba):
    rows = b"".join(b"\0" + bytes(rgba[y * width * 4:(y + 1) * width * 4]) for y in range(height))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


# 3x5 letters, one digit a row: 4 = left, 2 = middle, 1 = right pixel
GLYPHS = dict(zip("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<>?-+", (
    "75557 26227 71747 71717 55711 74717 74757 71111 75757 75717 25755 65656 34443 65556 74647 74644 "
    "34553 55755 72227 11152 55655 44447 57755 65555 25552 65644 25563 65655 34216 72222 55557 55552 "
    "55775 55255 55222 71247 12421 42124 61202 00700 02720").split()))


class Canvas:
    def __init__(self, w, h):
        self.w, self.h, self.px = w, h, bytearray(w * h * 4)

    def rect(self, x, y, w, h, c):
        row = bytes(c) * w
        for yy in range(max(0, y), min(self.h, y + h)):
            o = (yy * self.w + x) * 4
            self.px[o:o + w * 4] = row

    def shape(self, x, y, w, h, kind, fill, border=None, b=2):
        if kind == "rect":
            self.rect(x, y, w, h, border or fill)
            if border:
                self.rect(x + b, y + b, w - 2 * b, h - 2 * b, fill)
            return
        inside = SHAPES[kind]
        for yy in range(h):
            for xx in range(w):
                if inside(xx + .5, yy + .5, w, h):
                    edge = border and not all(inside(xx + .5 + dx, yy + .5 + dy, w, h)
                                              for dx, dy in ((b, 0), (-b, 0), (0, b), (0, -b)))
                    o = ((y + yy) * self.w + x + xx) * 4
                    self.px[o:o + 4] = bytes(border if edge else fill)

    def text(self, x, y, w, h, s, c, scale=None):
        """Centres s inside the box, as big as fits (3x5 letters with one column between); a
        newline starts another line, one blank row below."""
        lines = s.upper().split("\n")
        if not s:
            return
        cols, rows = max(len(line) for line in lines) * 4 - 1, len(lines) * 6 - 1
        scale = scale or max(1, min((w - 4) // cols, (h - 4) // rows, h * len(lines) // 16))
        y0 = y + (h - rows * scale) // 2
        for n, line in enumerate(lines):
            x0 = x + (w - (len(line) * 4 - 1) * scale) // 2
            for i, ch in enumerate(line):
                for r, bits in enumerate(GLYPHS.get(ch, GLYPHS["?"])):
                    for k in range(3):
                        if int(bits) & (4 >> k):
                            self.rect(x0 + (i * 4 + k) * scale, y0 + (n * 6 + r) * scale, scale, scale, c)

    def png(self):
        return png(self.w, self.h, self.px)


SHAPES = {
    "diamond": lambda x, y, w, h: abs(x / w - .5) + abs(y / h - .5) <= .5,
    "ellipse": lambda x, y, w, h: (x / w - .5) ** 2 + (y / h - .5) ** 2 <= .25,
    # pointy-top hexagon, the cell outline of city.view.TerrainType's spriteCoords
    "hex": lambda x, y, w, h: abs(x / w - .5) <= .5 and abs(y / h - .5) <= .5 - abs(x / w - .5) * .5,
}


def hsv(h, s, v, a=255):
    r, g, b = colorsys.hsv_to_rgb(h % 1.0, s, min(1.0, v))
    return (int(r * 255), int(g * 255), int(b * 255), a)


def hue(i):
    return (i * 0.618034) % 1.0


def shade(c, f):
    return tuple(min(255, int(v * f)) for v in c[:3]) + (c[3],)


def ink(c):
    """Dark letters on light fills, white on dark ones."""
    return (20, 20, 20, 255) if c[0] * .3 + c[1] * .59 + c[2] * .11 > 150 else (255, 255, 255, 255)


def rgb(packed, a=255):
    return ((packed >> 16) & 255, (packed >> 8) & 255, packed & 255, a)


# ---------------------------------------------------------------- gob sheets (.rsc + .png + .anim)

class Gob:
    """One rectangle of the sheet: size, look, draw offset and collision box (nine-patch margins)."""

    def __init__(self, w, h, fill, kind="rect", border=None, label="", off=(0, 0), coll=None, row=False):
        self.w, self.h, self.fill, self.kind, self.border, self.label = w, h, fill, kind, border, label
        self.off, self.coll, self.row = off, coll or (0, 0, w, h), row
        self.x = self.y = 0

    def key(self):
        return (self.w, self.h, self.fill, self.kind, self.border, self.label)


def nine(w, h, fill, label="", m=None, border=True):
    m = m if m is not None else min(w, h) // 4
    return Gob(w, h, fill, border=shade(fill, .55) if border else None, label=label, coll=(m, m, w - 2 * m, h - 2 * m))


def centred(w, h, fill, kind="rect", label="", border=True):
    return Gob(w, h, fill, kind, shade(fill, .55) if border else None, label, off=(-(w // 2), -(h // 2)))


TILE = 160                                                # Game.tileSize: a board cell's box


def in_tile(w, h, fill, kind="rect", label="", border=True):
    """A board sprite, drawn from its cell's top-left corner: centred in the cell."""
    return Gob(w, h, fill, kind, shade(fill, .55) if border else None, label, off=((TILE - w) // 2, (TILE - h) // 2))


def pack(gobs, width):
    """Shelf packing; equal looks share one rectangle; Gob.row starts a new shelf."""
    seen, x, y, shelf = {}, 0, 0, 0
    for g in gobs:
        if g.row and x > 0:
            x, y, shelf = 0, y + shelf, 0
        k = g.key()
        if k in seen and not g.row:
            g.x, g.y = seen[k]
            continue
        if x + g.w > width:
            x, y, shelf = 0, y + shelf, 0
        g.x, g.y = x, y
        seen.setdefault(k, (x, y))
        x, shelf = x + g.w, max(shelf, g.h)
    height = max(1, y + shelf)
    canvas = Canvas(max([1] + [g.x + g.w for g in gobs]), height)
    done = set()
    for g in gobs:
        if (g.x, g.y) in done or g.w == 0:
            continue
        done.add((g.x, g.y))
        canvas.shape(g.x, g.y, g.w, g.h, g.kind, g.fill, g.border)
        if g.label:
            canvas.text(g.x, g.y, g.w, g.h, g.label, ink(g.fill))
    return canvas


def rsc(gobs):
    """Version 7, every field group present with 2-byte fields (presence word 0), column-major."""
    cols = [[g.off[0] for g in gobs], [g.off[1] for g in gobs], [g.x for g in gobs], [g.y for g in gobs],
            [g.w for g in gobs], [g.h for g in gobs]] + [[g.coll[i] for g in gobs] for i in range(4)]
    body = b"".join(struct.pack(">h" if j < 2 else ">H", v) for j, col in enumerate(cols) for v in col)
    return struct.pack(">bhHH", 7, len(body) + 4, 0, len(gobs)) + body


def uval(v):
    return struct.pack(">BH", 255, v) if v >= 255 else bytes([v])


def sval(v):
    return struct.pack(">bh", -128, v) if not -127 <= v <= 127 else struct.pack(">b", v)


def anim(frames, anims, delays):
    """frames: [((x, y, w, h), gob or [(gob, x, y), ...])]; anims: [(loops, [frame, ...])], every part on delay 0."""
    parts = [f for _, fs in anims for f in fs]
    pieces = [g if isinstance(g, list) else [(g, 0, 0)] for _, g in frames]
    placed = [p for ps in pieces for p in ps]
    out = bytearray([5]) + struct.pack(">H", len(anims))
    out += b"".join(uval(len(fs)) for _, fs in anims) + b"".join(sval(loops) for loops, _ in anims)
    out += b"".join(uval(0) for _ in parts)              # delay index 0, priority 0, no easing
    out += b"".join(uval(f) for f in parts)              # frame of each part
    out += b"".join(sval(0) for _ in parts) * 2          # part x, part y
    out += uval(0)                                       # no optional colour or scale blocks
    out += struct.pack(">H", len(frames))
    out += b"".join(sval(v) for rect, _ in frames for v in rect)
    out += b"".join(uval(len(ps)) for ps in pieces)     # gobs per frame
    out += b"".join(uval(0) for _ in range((len(placed) + 3) // 4))  # flips, four per value
    out += b"".join(uval(g) for g, _, _ in placed)
    out += b"".join(sval(x) for _, x, _ in placed) + b"".join(sval(y) for _, _, y in placed)  # gob x, gob y
    out += b"".join(uval(0) for _ in frames)             # no boxes
    out += struct.pack(">H", len(delays)) + b"".join(uval(d) for d in delays)
    return bytes(out)


def sheet(path, gobs, width=1024, frames=None, anims=None, delays=(100,)):
    canvas = pack(gobs, width)
    base = path[:path.rindex(".") + 1]
    write(path, rsc(gobs))
    write(base + "png", canvas.png())
    if anims is not None:
        if frames is None:
            frames = [((g.off[0], g.off[1], g.w, g.h), i) for i, g in enumerate(gobs)]
        write(base + "anim", anim(frames, anims, list(delays)))


def simple_anims(count, frames, parts=4, loops=1):
    return [(loops, [a % frames] * parts) for a in range(count)]


def gui_sheet(path, count, size, anim_count, labels=None, checks=(), pieces=None, sizes=None):
    """Nine-patch skins; each animation's five parts are the ButtonState frames NORMAL, PRESSED,
    SELECTED, FOCUSED, DISABLED (UiFactory.getFrameFor), each state in its own shade. sizes:
    {index: (side, margin)} for skins of another size, lighter than the panels, their states alike."""
    labels, sizes = labels or {}, sizes or {}
    gobs = []
    for i in range(count):
        side, m = sizes.get(i, (size, None))
        gobs.append(nine(side, side, hsv(hue(i), .45, .7 if i in sizes else .42), labels.get(i, ""), m=m))
    for i, fill, label in checks:                        # checkbox frames: unchecked (normal), checked (selected picture); fixed looks
        gobs[i] = nine(size, size, fill, label)
    anims = []
    for a in range(anim_count):
        fill = gobs[a % count].fill
        label = labels.get(a % count, "")
        s, m = sizes.get(a % count, (size, None))
        states = [nine(s, s, shade(fill, .6), label, m=m),                                    # pressed
                  Gob(s, s, fill, border=(250, 210, 40, 255), label=label, coll=gobs[a % count].coll),  # selected
                  Gob(s, s, shade(fill, 1.5), border=(255, 255, 255, 255), label=label, coll=gobs[a % count].coll),
                  nine(s, s, (95, 95, 95, 255), label, m=m)]                                  # disabled
        anims.append((0, [a % count] + list(range(len(gobs), len(gobs) + 4))))
        gobs += states
    frames = [((g.off[0], g.off[1], g.w, g.h), i) for i, g in enumerate(gobs)]
    for i, placed in (pieces or {}).items():             # frames drawn from several gobs
        x, y, w, h = frames[i][0]
        frames[i] = ((x, y, max(px + w for _, px, _ in placed), max(py + h for _, _, py in placed)), placed)
    sheet(path, gobs, frames=frames, anims=anims)


# ---------------------------------------------------------------- game data

TERRAINS = ["Void", "Plain", "Base", "Forest", "Mountain", "Swamp", "Desert", "Water", "Harbor", "Medical",
            "Reef", "Ocean", "Bridge", "City", "Road", "Chasm", "Chasm", "Chasm"]
# sprite colour by city.view.TerrainType.spriteIndex (base and medical light, so an owner tint shows)
TILE_COLOURS = [(110, 170, 80), (215, 215, 220), (40, 115, 55), (135, 112, 92), (95, 112, 68), (220, 195, 125),
                (60, 125, 205), (150, 160, 172), (70, 175, 195), (30, 60, 140), (175, 140, 175), (70, 45, 35),
                (50, 45, 70), (45, 65, 45)]
THEMES = [("01_spring", None, 0), ("02_winter", (255, 255, 255), .4), ("03_mars", (205, 90, 60), .35),
          ("04_volcano", (60, 20, 15), .45), ("05_oasis", (235, 205, 120), .25)]
RACE_SHAPES = {1: "rect", 2: "diamond", 3: "ellipse"}        # Sapiens, Titans, Khraleans
PLAYER_COLOURS = [0x89B4FF, 0xFD635F, 0x98FF89, 0xFFF291, 0xDCE0E1, 0xF89741, 0x89FCFF, 0x000000,
                  0x4B52D1, 0xAA3147, 0x769408, 0xECCE81, 0xEDEDED, 0xC06A05, 0xEB7FCE, 0x5F5F77]  # map.PlayerColor

# UnitData.UnitType in ordinal order: race, index in race, label
UNITS = [(1, 1, "MAR"), (1, 2, "ENG"), (1, 8, "MK2"), (1, 3, "BAT"), (1, 4, "TNK"), (1, 5, "MRD"), (1, 7, "HEL"),
         (1, 6, "DST"), (2, 1, "MEC"), (2, 2, "ASM"), (2, 8, "CYB"), (2, 3, "WLK"), (2, 4, "PLS"), (2, 5, "SPD"),
         (2, 7, "ECL"), (2, 6, "HYD"), (3, 1, "UND"), (3, 2, "INF"), (3, 8, "IMR"), (3, 3, "WYR"), (3, 4, "PNZ"),
         (3, 5, "SWR"), (3, 7, "GAR"), (3, 6, "LEV"), (1, 9, "BOP"), (2, 9, "GRD"), (3, 9, "BOR"), (1, 10, "FUZ"),
         (2, 10, "MNT"), (3, 10, "SAL"), (1, 11, "SUB"), (2, 11, "SKM"), (3, 11, "KRK")]
UNIT_NAMES = ["Marine", "Engineer", "Mecha II", "Battery", "Tank", "Marauder", "Helicopter", "Destroyer", "Mecha",
              "Assimilator", "Cyber Underling", "Walker", "Plasma Tank", "Speeder", "Eclipse", "Hydronaut", "Underling",
              "Infector", "Infected Marine", "Wyrm", "Pinzer", "Swarmer", "Garuda", "Leviathan", "Bopper", "Guardian",
              "Borfly", "Fuze", "Mantisse", "Salamander", "Submarine", "Skimmer", "Kraken"]
MOVE_CLASSES = ["None", "Light", "Heavy", "Air", "Aquatic", "Amphibian"]
# by index in race: movement class, move points, attack vs classes 1..5, defence, range, price, capture
ROLES = {1: (1, 3, (6, 3, 2, 0, 5), 4, (1, 1), 75, 1), 2: (1, 3, (4, 2, 0, 0, 3), 3, (1, 1), 150, 1),
         3: (2, 3, (9, 8, 0, 7, 8), 3, (2, 3), 250, 0), 4: (2, 4, (8, 8, 0, 4, 8), 8, (1, 1), 300, 0),
         5: (2, 5, (7, 5, 0, 2, 6), 6, (1, 1), 200, 0), 6: (4, 4, (6, 6, 5, 9, 7), 8, (1, 2), 350, 0),
         7: (3, 5, (7, 6, 5, 5, 6), 6, (1, 1), 300, 0), 8: (1, 3, (7, 4, 3, 0, 6), 5, (1, 1), 120, 1),
         9: (1, 3, (5, 3, 8, 0, 4), 4, (1, 1), 150, 0), 10: (5, 3, (6, 5, 0, 5, 6), 5, (1, 1), 200, 0),
         11: (4, 4, (0, 0, 0, 9, 6), 6, (1, 1), 300, 0)}
# terrain id -> (move cost, defence bonus, attack bonus) per movement class 1..5; 99 = cannot enter
X = (99, 0, 0)
MOVE_TABLE = {
    1: [X, (1, 0, 0), (1, 2, 0), (2, 2, 0), (2, 3, 1), (2, -1, 0), (1, -1, 0), X, (1, 1, 0), (1, 1, 0), X, X,
        (1, 0, 0), (1, 2, 0), (1, 0, 0), X, X, X],
    2: [X, (1, 0, 0), (1, 1, 0), (2, 1, 0), X, (3, -1, 0), (2, 0, 0), X, (1, 1, 0), (1, 1, 0), X, X,
        (1, 0, 0), (1, 1, 0), (1, 0, 0), X, X, X],
    3: [X] + [(1, 0, 0)] * 17,
    4: [X, X, X, X, X, X, X, (1, 0, 0), (1, 1, 0), X, (2, 1, 0), (1, 0, 0), (1, 0, 0), X, X, X, X, X],
    5: [X, (1, 0, 0), (1, 1, 0), (2, 1, 0), X, (1, 0, 0), (1, 0, 0), (2, 0, 0), (1, 1, 0), (1, 1, 0), (2, 0, 0), X,
        (1, 0, 0), (1, 1, 0), (1, 0, 0), X, X, X],
}


def tag_name(code):
    """Inverse of wbxml.AbstractRequestBuilder.encodeTagName (letter, then an optional digit)."""
    c, d = code % 52, code // 52
    return (chr(97 + c) if c < 26 else chr(65 + c - 26)) + (str(d - 1) if d else "")


class Wbxml:
    """Literal tags and attribute names only (the reader has no code tables), inline values."""

    def __init__(self):
        self.strings, self.index, self.body = bytearray(), {}, bytearray()

    def ref(self, code):
        name = tag_name(code)
        if name not in self.index:
            self.index[name] = len(self.strings)
            self.strings += name.encode() + b"\0"
        return mb(self.index[name])

    def open(self, code, attrs=(), content=True):
        self.body += bytes([0x04 | (0x40 if content else 0) | (0x80 if attrs else 0)]) + self.ref(code)
        if attrs:
            for k, v in attrs:
                self.body += b"\x04" + self.ref(k) + b"\x03" + str(v).encode() + b"\0"
            self.body += b"\x01"

    def close(self):
        self.body += b"\x01"

    def bytes(self):
        return bytes([3, 1, 106]) + mb(len(self.strings)) + bytes(self.strings) + bytes(self.body)


def mb(v):
    out = [v & 0x7f]
    while v > 127:
        v >>= 7
        out.insert(0, (v & 0x7f) | 0x80)
    return bytes(out)


def system_info():
    w = Wbxml()
    w.open(0)
    w.open(141)                                           # settings: format counter
    w.open(160, [(3, 9), (72, 113)], content=False)
    w.close()
    w.open(30)                                            # the 33 units
    for ordinal, (race, index, _) in enumerate(UNITS):
        cls, move, attack, defence, (rmin, rmax), price, capture = ROLES[index]
        name = UNIT_NAMES[ordinal]
        cls = 3 if name == "Borfly" else cls
        a = [(111, ordinal), (3, ordinal), (113, name), (131, cls), (179, race), (183, race), (118, price),
             (95, move), (114, move), (102, defence), (181, rmin), (136, rmax), (77, 3 if cls in (3, 4) else 2),
             (367, 1), (155, 2), (145, 1), (119, 10), (84, 2), (105, capture), (78, 0 if index == 3 else 1),
             (112 if race == 2 else 103 if race == 3 else 107, 1 if race != 1 or cls == 1 else 0)]
        if name in ("Submarine", "Skimmer", "Kraken"):          # dive: move budget and ranges underwater
            a += [(139, 2), (368, 1), (369, 1), (371, 9), (372, 2)]
        if name in ("Underling", "Cyber Underling"):            # bury
            a += [(139, 1), (371, 6)]
        if name in ("Mecha II", "Mecha", "Eclipse", "Guardian"):  # teleport recharge and cooldown
            a += [(92, 2), (192, 1)]
        a += {"Engineer": [(163, 1), (128, 2)], "Assimilator": [(167, 1), (166, 2)],
              "Infector": [(83, 2)]}.get(name, [])              # EMP, UV, plague
        w.open(31, a)
        w.open(169)
        for c in range(1, 6):
            w.open(106, [(87, c), (126, attack[c - 1]), (361, 0)], content=False)
        w.close()
        w.close()
    w.close()
    w.open(96)                                            # the 18 terrain kinds
    for t, name in enumerate(TERRAINS):
        w.open(162, [(3, t), (113, name), (147, int(t in (2, 8))), (98, 0), (99, int(t in (1, 3, 5, 6))),
                     (370, int(t in (7, 10, 11))), (145, 1)])
        for c in {2: (1, 2, 3, 5), 8: (4, 5)}.get(t, ()):   # who is built there
            w.open(125, [(176, c)], content=False)
        w.close()
    w.close()
    w.open(172)                                           # per movement class and terrain
    for c in range(1, 6):
        w.open(125, [(3, c), (88, MOVE_CLASSES[c])], content=False)
        for t in range(18):
            cost, defence, attack = MOVE_TABLE[c][t]
            w.open(162, [(3, t), (108, attack), (75, defence), (104, cost), (146, 0)], content=False)
    w.close()
    w.close()
    return w.bytes()


# ---------------------------------------------------------------- maps

class Bits:
    def __init__(self):
        self.bits = []

    def put(self, value, n):
        self.bits += [(value >> (n - 1 - i)) & 1 for i in range(n)]

    def bytes(self):
        b = self.bits + [0] * (-len(self.bits) % 8)
        return bytes(int("".join(map(str, b[i:i + 8])), 2) for i in range(0, len(b), 8))


# Cells the campaign levels (calnenix/campaign/levels) use on their maps, as each mission builds
# them: L a ground unit or a cell its triggers name (land), W a naval unit (water), H both (harbor),
# B a mission base or a base its triggers ask to capture. A map grows to hold them all.
MISSION_CELLS = {
    "ant_house.map": "L8,0 L6,1 B7,1 L2,2 L4,2 L5,2 L7,2 L8,2 L3,3 B4,3 L5,3 L1,4 L3,4 L4,4 L5,4 L6,4 L3,5 B4,5 "
                     "L5,5 L1,6 L3,6 L4,6 L5,6 L6,6 L8,6 L3,7 B4,7 L5,7 L2,8 L4,8 L5,8 L8,8 B1,9 L8,9",
    "battle_of_habaraduwa.map": "W1,2 W3,2 W5,2 L0,3 L2,3 L3,3 L5,3 L1,8 L3,8 L5,8 L1,9 L2,9 L3,9 L4,9 L2,10 L4,10",
    "tutorial_v2.map": "L5,2 L7,2 L4,3 L5,4 L6,4 L4,5 L7,5 L6,6 L4,8 L6,8 L8,8 L7,9 L5,10 L7,10",
    "boot_camp.map": "L2,3 L3,3 L4,3 L5,3 L3,6 L5,6 L0,8 L3,8 L5,8 L8,8 L1,11 L6,11 L3,12 L5,12 L2,13 L5,13",
    "tanks_in_defense.map": "L4,0 L5,0 L6,0 L5,2 L2,3 L3,3 L6,3 L7,3 L6,6 L3,8 L7,9 L3,11 L6,11",
    "forest_ambush.map": "L3,1 L5,1 L7,1 B4,3 B6,3 L5,9 L3,11 L4,11 L5,11 L6,11",
    "deadmonk.level": "L1,6 L2,6 L8,6 L1,7 L2,7 B2,8 L3,8 B8,8",
    "thebog.level": "B1,0 L2,0 L3,0 L5,0 L4,1 L6,1 L2,3 L4,3 L7,3 L2,5 L4,5 L7,5 L4,7 L6,7 L7,7 B8,7",
    "desolate.level": "L4,2 B2,3 L3,3 L2,4 L3,4 L4,4 L2,5 L8,6 L7,11 B8,12 L9,12 L7,13 L8,13",
    "fuzes_vs_salamanders.map": "L2,3 L3,3 L7,3 L2,5 L3,5 L10,5 L11,7 L7,11 L3,13 L4,13 L5,13 L6,13",
    "crossroads.level": "L8,0 B9,0 L8,1 L9,1 L8,2 B0,6 L8,10 B9,12",
    "piriapolis.level": "L1,1 L4,1 L1,2 L2,2 L9,2 B1,3 B9,3 L1,6 L10,6 B0,7 W10,8",
    "zombie_island.map": "L4,2 L7,2 L10,2 L5,3 L8,3 L4,4 L10,4 L11,5 L6,6 L8,6 L2,7 L11,7 L1,8 L5,8 B7,8 L9,8 "
                         "L13,8 L2,9 L11,9 L6,10 L8,10 L4,12 L10,12 L5,13 L8,13 L4,14 L7,14 L10,14",
    "laststand.level": "B1,0 L2,0 L4,0 L6,0 L2,1 L4,4 L11,5 L11,6 L4,8 L5,8 B3,9 B5,9",
    "xisland.level": "B0,0 L2,0 L1,2 L12,10 L11,12 B13,12",
    "greenvalley.level": "L1,1 L8,1 B8,2 L9,2 L1,3 L2,3 L8,3 B1,4 L2,4 L9,4 L1,5 L8,5",
    "flaming_fortress.map": "L6,1 L5,2 L8,2 B6,3 L4,4 L9,4 B3,5 B9,5 L4,6 L9,6 L3,7 L4,7 L8,7 L9,7 L6,8 L7,8 L5,10 "
                            "L6,10 L7,10 L8,10 L3,11 B5,11 B7,11 L9,11 B4,12 B9,12 L3,13 B5,13 B7,13 L9,13 L4,14 "
                            "L5,14 L6,14 L7,14 L8,14 L9,14 L5,15 L6,15 L7,15",
    "squarelake.level": "L4,3 B4,4 L5,4 B3,5 L4,5 L3,6 L4,6 W12,14 L13,15 B14,15 B14,16",
    "closerange.level": "B1,0 L2,0 L1,1 L6,5 L6,6 B7,6",
    "sandcastle.level": "B0,0 B1,0 L2,0 B0,1 L1,1 L2,1 L1,2 L2,2 L1,3 L2,3 L1,4 L11,10 L12,10 L10,11 L11,11 B12,11 "
                        "L11,12 B12,12 B13,12",
    "invading_sapiens.map": "L1,0 L2,0 L0,1 L1,1 L2,1 L1,2 L2,2 B3,2 B1,3 L7,5 L8,6 B6,7 L8,7 B6,8 L9,8 L1,9 B3,9 "
                            "B4,9 L8,9 L1,10 L2,11 L7,11 L3,12 L4,12 L5,12 L6,12 L7,12",
    "battle_of_ghidighici.map": "L7,3 B9,3 L8,5 L9,5 L0,6 L1,6 L9,6 B9,7 B0,8 L1,8 L2,8",
    "desertisle.level": "L6,1 B7,1 L6,2 L2,4 L3,4 B1,5 L2,5",
    "jungle.level": "L1,0 L2,0 L0,1 L1,1 B3,1 L1,5 B0,6 L1,7",
    "marshes.level": "L6,2 L5,3 B5,4 B5,6 L4,8",
    "battle_of_ghidighici_2.map": "B6,3 W1,4 L8,4 B8,5 B0,6 L2,6 W7,6 L9,6 W2,7 W7,7 L10,7 B0,8 L2,8 L8,8 B1,10 "
                                  "L2,10",
    "navalwar.level": "B1,0 L3,0 L6,0 L11,0 W5,16 W10,16 L2,17 L11,17 B13,17",
    "peninsulas.level": "B3,3 L4,3 L3,4 L4,4 L12,16 B12,17",
}
HEAVY_GROUND = (1, 2, 3, 5, 6, 8, 9, 12, 13, 14)          # terrain a tank may enter (MOVE_TABLE[2])


def layout(players, seed, need=""):
    """A small map: starts on bases round the edge, neutral bases, a lake with a harbor, and
    forest, mountain, desert, swamp and medical cells; then the cells a mission needs (see
    MISSION_CELLS). Returns (width, height, grid, starts)."""
    cells = [(c[0], int(c[1:].split(",")[0]), int(c.split(",")[1])) for c in need.split()]
    w, h = (10, 8) if players == 2 else (12, 10) if players <= 4 else (16, 12)
    w, h = max([w] + [x + 2 for _, x, _ in cells]), max([h] + [y + 2 for _, _, y in cells])
    grid = [[1] * h for _ in range(w)]
    spots = [(1, 1), (w - 2, h - 2), (w - 2, 1), (1, h - 2), (w // 2, 1), (w // 2, h - 2), (1, h // 2), (w - 2, h // 2)]
    starts = spots[:players]
    deco = [3, 4, 6, 5]
    for i in range(w * h // 6):
        x, y = (seed * 7 + i * 13) % w, (seed * 3 + i * 5) % h
        grid[x][y] = deco[(seed + i) % 4]
    cx, cy = w // 2 - 1, h // 2
    for x, y in ((cx, cy), (cx + 1, cy), (cx, cy - 1)):
        grid[x][y] = 7
    grid[cx - 1][cy] = 8
    grid[cx + 2][cy - 1] = 9
    for x, y in ((w // 2, h // 2 - 2), (w // 2 - 2, h // 2 + 2)):
        grid[x][y] = 2                                   # neutral bases
    for x, y in starts:
        grid[x][y] = 2
    for kind, x, y in cells:
        if kind != "L" or grid[x][y] not in HEAVY_GROUND:
            grid[x][y] = {"L": 1, "W": 7, "H": 8, "B": 2}[kind]
    return w, h, grid, starts


def level(players, seed, need=""):
    w, h, grid, starts = layout(players, seed, need)
    ids = sorted({t for col in grid for t in col})
    bw, cell = len(ids).bit_length(), 16
    b = Bits()
    b.put(0, 8)                                          # format 0: no padding, plain rows
    b.put(0, 1)                                          # no layer count
    b.put(1, 1)
    b.put(0, 8), b.put(4095, 12), b.put(0, 17), b.put(cell, 10), b.put(cell, 10), b.put(0, 1)
    b.put(len(ids), 12), b.put(5, 4)
    for t in ids:                                        # stored value v is terrain id v
        b.put(t, 5)
    b.put(w, 12), b.put(h, 12)
    for y in range(h):
        for x in range(w):
            b.put(ids.index(grid[x][y]) + 1, bw)
    pw = cell * w + cell                                 # object layers address pixel positions
    pos = lambda x, y: (y * cell + cell // 2) * pw + x * cell + cell // 2
    layers = [(2, [(pos(0, 0), [300, 100, 2, players, 0, seed % 5])]),      # credits, per base, rule, theme
              (1, sorted((pos(x, y), [p]) for p, (x, y) in enumerate(starts))),
              (3, sorted((pos(x + 1 if x < w // 2 else x - 1, y), [1, p]) for p, (x, y) in enumerate(starts)))]
    b.put(1, 1), b.put(pw, 16), b.put(0, 10), b.put(0, 10), b.put(len(layers), 10), b.put(24, 5)
    for layer, tiles in layers:
        b.put(layer, 10), b.put(len(tiles), 12)
        last = 0
        for index, _ in tiles:
            b.put(index - last, 24)
            last = index
        for _, fields in tiles:
            for v in fields:
                b.put(v, 16)
    return b.bytes()


def utf(s):
    e = s.encode("utf-8")
    return struct.pack(">H", len(e)) + e


def battle_map(name, players, seed):
    """A mission's map (one in MISSION_CELLS) holds no units, and bases only on its B and H cells:
    the mission places them."""
    need = MISSION_CELLS.get(name + ".map", "")
    w, h, grid, starts = layout(players, seed, need)
    keep = {(int(c[1:].split(",")[0]), int(c.split(",")[1])) for c in need.split() if c[0] in "BH"}
    for x in range(w) if need else ():
        for y in range(h):
            if (x, y) not in keep:
                grid[x][y] = 1 if grid[x][y] in (2, 8) else grid[x][y]
    out = struct.pack(">hh", 0x13A7, 0x101) + utf(name.replace("_", " ").title()) + utf("")
    out += struct.pack(">bbhhii", players, seed % 5, 300, 100, 2, 0)   # rule BASES_AND_UNITS, no race locks
    out += struct.pack(">qhh", 0, w, h)
    out += bytes((grid[x][y] - 1) & 255 for x in range(w) for y in range(h))
    units = [(0, p, x, y) for p, (x, y) in enumerate(starts)]
    units += [(1, p, x + 1 if x < w // 2 else x - 1, y) for p, (x, y) in enumerate(starts)]
    units = [] if name + ".map" in MISSION_CELLS else units
    out += struct.pack(">h", len(units)) + b"".join(struct.pack(">bbhh", *u) for u in units)
    return out


def palette_map():
    """The colour preview of PaletteSelectorScene, in the layout GameMap.readFrom reads (version 4):
    one base and two units for each of three players on plain ground."""
    w, h, players = 7, 4, 3
    out = struct.pack(">iqhhhbih", 4, 0, w, h, 2, players, 300, 100) + utf("") + struct.pack(">i", 0)
    out += struct.pack(">Ib", 0x778899AA, 2) + utf("Colours") + struct.pack(">bbi", 0, 0, -1) + utf("")
    out += struct.pack(">i", 0) + utf("") + utf("") + struct.pack(">hihh", 0, 0, players, 0)     # MapInfo
    out += struct.pack(">i", 0) + utf("") + struct.pack(">i", 0) + utf("")                      # author
    out += bytes(2 if y == 1 and x % 2 else 1 for x in range(w) for y in range(h))
    spot = lambda x, y: struct.pack(">hhb", x, y, 0)
    out += b"".join(struct.pack(">h", 1) + spot(2 * p + 1, 1) if p < players else struct.pack(">h", 0) for p in range(8))
    out += b"".join(struct.pack(">hhh", 1, 1, 2) + spot(2 * p + 1, 2) + spot(2 * p + 1, 3)
                    if p < players else struct.pack(">h", 0) for p in range(8))
    return out


# ---------------------------------------------------------------- text resources

VERTEX = """attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
"""
FRAGMENT = """#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec4 c = texture2D(u_texture, v_texCoords);
%s
}
"""
GREY = "dot(c.rgb, vec3(0.299, 0.587, 0.114))"
FRAGMENTS = {
    "default_fragment": "gl_FragColor = v_color * c;",
    "invert": "gl_FragColor = v_color * vec4(1.0 - c.rgb, c.a);",
    "outline": "gl_FragColor = v_color * vec4(1.0, 1.0, 1.0, c.a);",
    "blue_to_green": "gl_FragColor = v_color * vec4(c.rbg, c.a);",
    "blue_to_red": "gl_FragColor = v_color * vec4(c.bgr, c.a);",
    "blue_to_orange": "gl_FragColor = v_color * vec4(c.b, c.g * 0.6 + c.b * 0.2, c.r, c.a);",
    "blue_to_grey": "gl_FragColor = v_color * vec4(vec3(%s), c.a);" % GREY,
    "grey_desaturation": "gl_FragColor = v_color * vec4(vec3(%s), c.a);" % GREY,
    "grey_luminance": "gl_FragColor = v_color * vec4(vec3(%s), c.a);" % GREY,
    "green_desaturation": "gl_FragColor = v_color * vec4(vec3(%s) * vec3(0.8, 1.0, 0.8), c.a);" % GREY,
    "digit": "gl_FragColor = v_color * c;",
    "window_reflection": "gl_FragColor = v_color * c;",
    "glow": "gl_FragColor = v_color * c;",
    "hex_wrap": "gl_FragColor = v_color * c;",
    "background/scanline": "gl_FragColor = v_color * c;",
    "flags/flag_wave": "gl_FragColor = v_color * c;",
    "flags/flag_wave_movement": "gl_FragColor = v_color * c;",
    "units/night_vision": "gl_FragColor = v_color * vec4(vec3(0.2, 1.0, 0.3) * %s, c.a);" % GREY,
    "hue_changer": "float y = %s;\n    vec3 d = c.rgb - y;\n    gl_FragColor = v_color * vec4(y + vec3(d.b, d.r, d.g), c.a);" % GREY,
}
# UnitResources.compileUnitShader replaces the marker lines: the filter rows start at the clip rows
# of Race.filterStartFrame1/2, the LUT band row and three injected lines of code; lut.png has one
# row a band (24 rows), and a band maps brightness onto a player colour.
UNIT_TEMPLATE = """#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
%s
void main() {
    float filter1_start_v = 1.0;
    float filter2_start_v = 1.0;
    vec4 rgba = texture2D(u_texture, v_texCoords);
    float filter1 = step(filter1_start_v, v_texCoords.y) * (1.0 - step(filter2_start_v, v_texCoords.y));
    float filter2 = 1.0 - step(filter2_start_v, v_texCoords.y);
    vec3 tsf = rgba.rgb;
    // codeInjection0
%s
    // codeInjection1
    // codeInjection2
    gl_FragColor = v_color * vec4(tsf, rgba.a);
}
"""
LUT_LOOKUP = """    float lut_start_line = 1.0;
    tsf = texture2D(lut_texture, vec2(dot(tsf, vec3(0.299, 0.587, 0.114)), (lut_start_line + 0.5) / 24.0)).rgb;"""


def emitter(name, tint, count=30, gravity=-40.0, continuous=False, life=900, speed=(40, 140), size=(10, 18),
            angle=(0.0, 360.0), shape="point"):
    """libGDX ParticleEmitter text (the layout ParticleEmitter.save writes), one image in fx/."""
    def value(title, low=(0.0, 0.0), high=None, active=None, scaling=(1.0,), timeline=(0.0,)):
        s = "- %s - \n" % title + ("active: %s\n" % active if active is not None else "")
        if active is False:
            return s
        s += "lowMin: %.1f\nlowMax: %.1f\n" % low
        if high is None:
            return s
        s += "highMin: %.1f\nhighMax: %.1f\nrelative: false\n" % high
        s += "scalingCount: %d\n" % len(scaling) + "".join("scaling%d: %.1f\n" % kv for kv in enumerate(scaling))
        return s + "timelineCount: %d\n" % len(timeline) + "".join("timeline%d: %.1f\n" % kv for kv in enumerate(timeline))
    t = "%s\n- Delay -\nactive: false\n" % name + value("Duration", (float(life), float(life)))
    t += "- Count - \nmin: 0\nmax: %d\n" % count
    t += value("Emission", high=(count * 1000.0 / life,) * 2) + value("Life", high=(life * .8, float(life)))
    t += "independent: false\n- Life Offset - \nactive: false\nindependent: false\n"
    t += "- X Offset - \nactive: false\n- Y Offset - \nactive: false\n- Spawn Shape - \nshape: %s\n" % shape
    t += value("Spawn Width", high=(0.0, 0.0)) + value("Spawn Height", high=(0.0, 0.0))
    t += value("X Scale", high=tuple(map(float, size))) + value("Y Scale", active=False)
    t += value("Velocity", high=tuple(map(float, speed)), active=True) + value("Angle", high=angle, active=True)
    t += value("Rotation", active=False) + value("Wind", active=False)
    t += value("Gravity", high=(gravity, gravity), active=True)
    t += "- Tint - \ncolorsCount: 3\n" + "".join("colors%d: %.2f\n" % kv for kv in enumerate(tint))
    t += "timelineCount: 1\ntimeline0: 0.0\n"
    t += value("Transparency", high=(1.0, 1.0), scaling=(1.0, 0.0), timeline=(0.0, 1.0))
    t += "- Options - \nattached: false\ncontinuous: %s\naligned: false\nadditive: true\n" % str(continuous).lower()
    t += "behind: false\npremultipliedAlpha: false\nspriteMode: single\n- Image Paths -\nparticle.png\n"
    return t


COUNTRIES = """AD Andorra|AE United Arab Emirates|AF Afghanistan|AG Antigua and Barbuda|AL Albania|AM Armenia|AO Angola|
AR Argentina|AT Austria|AU Australia|AZ Azerbaijan|BA Bosnia and Herzegovina|BB Barbados|BD Bangladesh|BE Belgium|
BF Burkina Faso|BG Bulgaria|BH Bahrain|BI Burundi|BJ Benin|BN Brunei|BO Bolivia|BR Brazil|BS Bahamas|BT Bhutan|
BW Botswana|BY Belarus|BZ Belize|CA Canada|CD DR Congo|CF Central African Republic|CG Congo|CH Switzerland|
CI Ivory Coast|CL Chile|CM Cameroon|CN China|CO Colombia|CR Costa Rica|CU Cuba|CV Cape Verde|CY Cyprus|CZ Czechia|
DE Germany|DJ Djibouti|DK Denmark|DM Dominica|DO Dominican Republic|DZ Algeria|EC Ecuador|EE Estonia|EG Egypt|
ER Eritrea|ES Spain|ET Ethiopia|FI Finland|FJ Fiji|FR France|GA Gabon|GB United Kingdom|GD Grenada|GE Georgia|
GH Ghana|GM Gambia|GN Guinea|GQ Equatorial Guinea|GR Greece|GT Guatemala|GW Guinea-Bissau|GY Guyana|HN Honduras|
HR Croatia|HT Haiti|HU Hungary|ID Indonesia|IE Ireland|IL Israel|IN India|IQ Iraq|IR Iran|IS Iceland|IT Italy|
JM Jamaica|JO Jordan|JP Japan|KE Kenya|KG Kyrgyzstan|KH Cambodia|KI Kiribati|KM Comoros|KN Saint Kitts and Nevis|
KP North Korea|KR South Korea|KW Kuwait|KZ Kazakhstan|LA Laos|LB Lebanon|LC Saint Lucia|LI Liechtenstein|
LK Sri Lanka|LR Liberia|LS Lesotho|LT Lithuania|LU Luxembourg|LV Latvia|LY Libya|MA Morocco|MC Monaco|MD Moldova|
ME Montenegro|MG Madagascar|MH Marshall Islands|MK North Macedonia|ML Mali|MM Myanmar|MN Mongolia|MR Mauritania|
MT Malta|MU Mauritius|MV Maldives|MW Malawi|MX Mexico|MY Malaysia|MZ Mozambique|NA Namibia|NE Niger|NG Nigeria|
NI Nicaragua|NL Netherlands|NO Norway|NP Nepal|NR Nauru|NZ New Zealand|OM Oman|PA Panama|PE Peru|
PG Papua New Guinea|PH Philippines|PK Pakistan|PL Poland|PT Portugal|PW Palau|PY Paraguay|QA Qatar|RO Romania|
RS Serbia|RU Russia|RW Rwanda|SA Saudi Arabia|SB Solomon Islands|SC Seychelles|SD Sudan|SE Sweden|SG Singapore|
SI Slovenia|SK Slovakia|SL Sierra Leone|SM San Marino|SN Senegal|SO Somalia|SR Suriname|SS South Sudan|
ST Sao Tome and Principe|SV El Salvador|SY Syria|SZ Eswatini|TD Chad|TG Togo|TH Thailand|TJ Tajikistan|
TL Timor-Leste|TM Turkmenistan|TN Tunisia|TO Tonga|TR Turkey|TT Trinidad and Tobago|TV Tuvalu|TW Taiwan|
TZ Tanzania|UA Ukraine|UG Uganda|US United States|UY Uruguay|UZ Uzbekistan|VA Vatican City|
VC Saint Vincent and the Grenadines|VE Venezuela|VN Vietnam|VU Vanuatu|WS Samoa|YE Yemen|ZA South Africa|
ZM Zambia|ZW Zimbabwe"""
CONTINENTS = {
    "Africa": "AO BF BI BJ BW CD CF CG CI CM CV DJ DZ EG ER ET GA GH GM GN GQ GW KE KM LR LS LY MA MG ML MR MU MW MZ "
              "NA NE NG RW SC SD SL SN SO SS ST SZ TD TG TN TZ UG ZA ZM ZW",
    "Asia": "AE AF AM AZ BD BH BN BT CN CY GE ID IL IN IQ IR JO JP KG KH KP KR KW KZ LA LB LK MM MN MV MY NP OM PH "
            "PK QA SA SG SY TH TJ TL TM TR TW UZ VN YE",
    "Europe": "AD AL AT BA BE BG BY CH CZ DE DK EE ES FI FR GB GR HR HU IE IS IT LI LT LU LV MC MD ME MK MT NL NO PL "
              "PT RO RS RU SE SI SK SM UA VA",
    "North America": "AG BB BS BZ CA CR CU DM DO GD GT HN HT JM KN LC MX NI PA SV TT US VC",
    "South America": "AR BO BR CL CO EC GY PE PY SR UY VE",
    "Oceania": "AU FJ KI MH NR NZ PG PW SB TO TV VU WS",
}


# ---------------------------------------------------------------- families

def literals(pattern):
    found = set()
    for d, _, files in os.walk(SRC):
        for f in files:
            if f.endswith(".java"):
                text = re.sub(r"//[^\n]*", "", open(os.path.join(d, f), encoding="utf-8").read())
                found |= set(re.findall(pattern, text))
    return sorted(found)


def fonts():
    # Seven metric gobs and no glyph: every char goes to the FreeType fallback (GlyphRenderer);
    # collBottom of gob 3 is the format mark 255. The layout draws the fallback word by word, each
    # run from its first ink to its last, so the space advance (gob 2) carries the side bearings
    # too: the fallback's own space (13 at 42 px) and about 3.5 px on either side of it.
    metrics = [48, 38, 20, 255, 48, 4, 0]
    gobs = []
    for m in metrics:
        g = Gob(0, 0, (0, 0, 0, 0))
        g.coll = (0, 0, 0, m)
        gobs.append(g)
    for name in ("heading_page_blue_gradient", "button_label_blue_glow", "text_generaluse_white", "profile_digit",
                 "title_result_screen", "unit_hitpoint_normal_white", "unit_hitpoint_delta_white"):
        write("fonts/%s.rsc" % name, rsc(gobs))
        write("fonts/%s.png" % name, png(1, 1, bytes(4)))
    shutil.copyfile(FONT_SOURCE, os.path.join(OUT, "noto_sans_cjk_sc_regular.otf"))


# The corner buttons (UiFactory.buildDialogOfKind) are their skin's size and show no label: skins
# 3, 5, 6 (stateFrames CENTER, START, END) are as big as the game's other square buttons (the
# unit popup's 128) and lighter than the panels they lie on, and the icon frames these buttons pass carry the text id passed with them,
# as big as a framed button (createFramedButton) can draw them (56).
CORNER_SKIN = (128, 12)
CORNER_WORDS = {36: 218, 37: 218, 42: 509, 38: 496, 150: 496, 153: 496, 154: 790, 156: 790, 44: 103,
                33: 340, 28: 144, 31: 384, 35: 348, 40: 213, 56: 213}


def gui():
    gui_sheet("gui/gui.rsc", 96, 48, 32, {24: "<", 27: "<", 26: ">", 28: ">"},
              ((21, (70, 70, 75, 255), ""), (22, (60, 170, 80, 255), "+"),
               (49, (0, 0, 0, 60), ""),                  # 49: the shade a titled panel draws below its title
               (40, hsv(hue(40), .45, .42, 96), ""),    # 40: a checkbox's focus and press look, drawn over its label: see-through
               (67, (255, 255, 255, 96), "")),          # 67: a text highlight's mark, tinted and drawn over its text (TextHighlight): see-through
              sizes={3: CORNER_SKIN, 5: CORNER_SKIN, 6: CORNER_SKIN})
    # frame 24: a three-unit pack, piece list 0 places its units (IapSkuCard.drawProducts)
    gui_sheet("gui/iap.rsc", 64, 64, 32, pieces={24: [(24, 0, 0), (24, 60, 0), (24, 120, 0)]})
    icons = []
    for i in range(480):
        fill, kind = hsv(hue(i), .55, .75), "rect"
        if 300 <= i <= 332:                               # UnitType.iconId: race shape and colour
            kind, fill = RACE_SHAPES[(i - 300) // 11 + 1], hsv((.08, .55, .3)[(i - 300) // 11], .6, .85)
        if 198 <= i <= 245:                               # colour sets of GameAssets.initUnitSprites
            kind, fill = RACE_SHAPES[(i - 198) // 16 + 1], rgb(PLAYER_COLOURS[(i - 198) % 16])
        if i in (2, 12):                                  # the coin: frame 2 of the coin animation, 12 the still one
            kind, fill = "ellipse", (240, 190, 30, 255)
        icons.append(Gob(40, 40, fill, kind, shade(fill, .55), str(i), coll=(0, 0, 40, 40)))
    # frame i is gob i, but a corner button's icon frame is a gob of its own (the gob stays the text glyph)
    frames = [((0, 0, 40, 40), i) for i in range(480)]
    for i, text in sorted(CORNER_WORDS.items()):
        frames[i] = ((0, 0, 56, 56), len(icons))
        icons.append(Gob(56, 56, icons[i].fill, border=icons[i].border, label="UW\n%d" % text, coll=(0, 0, 56, 56)))
    sheet("gui/icons.rsc", icons, frames=frames, anims=simple_anims(64, 480))
    images = [Gob(40, 40, hsv(hue(i + 7), .5, .8), "ellipse", None, str(i), coll=(0, 0, 40, 40)) for i in range(256)]
    sheet("gui/images.rsc", images, anims=simple_anims(16, 256))
    sheet("gui/unit_type_background.rsc", [nine(96, 96, (45, 55, 75, 255))])
    banners = [nine(256, 96, hsv(hue(i + 3), .4, .45), m=24) for i in range(4)]
    sheet("gui/banners.rsc", banners, anims=simple_anims(4, 4))
    # loading bar: part k (48 ms each) shows a bar k + 1 steps long, so the stage shows as length
    bar = [Gob(8 * (k + 1), 12, (90, 170, 255, 255), border=(30, 70, 140, 255), off=(-64, -6)) for k in range(16)]
    sheet("loading/loading.rsc", bar, frames=[((-64, -6, 128, 12), k) for k in range(16)],
          anims=[(1, list(range(16)))], delays=(48,))
    sheet("loading/tbsgames.rsc", [Gob(128, 32, (60, 60, 70, 255), border=(150, 150, 160, 255), off=(-64, -32))])
    sheet("title_screens/logo.rsc", [Gob(240, 60, (40, 90, 160, 255), border=(200, 220, 255, 255), label="CALNENIX")],
          anims=simple_anims(1, 1))


def flags():
    codes = [line.split(" ", 1) for line in COUNTRIES.replace("\n", "").split("|")]
    gobs = [Gob(48, 32, hsv(hue(i + 11), .6, .8), border=(30, 30, 30, 255), label=(codes[i][0] if i < len(codes) else ""))
            for i in range(430)]
    gobs[411] = Gob(48, 32, (235, 235, 235, 255), border=(30, 30, 30, 255), label="UW")
    gobs[424] = Gob(48, 32, (120, 120, 120, 255), border=(30, 30, 30, 255), label="??")
    sheet("country/country_flags.rsc", gobs, width=1024)   # beside the icons in GameAssets.buildTextureAtlas
    write("country/gob_index_by_iso3611.properties",
          "# country code = gob of country/country_flags.rsc\n"
          + "".join("%s=%d\n" % (c, i) for i, (c, _) in enumerate(codes)) + "UW=411\nZZ=424\n")
    write("country/country_name_by_iso3166.properties",
          "# country code = name\n" + "".join("%s=%s\n" % (c, n) for c, n in codes) + "UW=World\nZZ=Unknown\n")
    order = list(CONTINENTS) + ["Other"]
    groups = ['"%s":["(SORTED)","(BUILT-IN)",%s]' % (k, ",".join('"%s"' % c for c in v.split())) for k, v in CONTINENTS.items()]
    groups.append('"Other":["(BUILT-IN)","UW","ZZ"]')
    write("country/country_code_by_continent.json",
          '{"ORDER":[%s],\n%s}\n' % (",".join('"%s"' % k for k in order), ",\n".join(groups)))


# anims of each race sheet by index in race (UnitData.initialize); bases 31-37 (Titans 41-47)
UNIT_ANIMS = {
    1: "1:2-5 8:6-11 2:12-15 5:16-18 4:19-21 7:22-24 3:25-27 6:28-30 9:38-40 10:41-45 11:48-54",
    2: "1:2-7 8:13-19 2:8-12 5:20-23 7:24-28 4:29-32 3:33-36 6:37-40 9:48-52 10:53-58 11:59-67",
    3: "1:2-7 8:8-11 2:12-15 5:16-18 7:19-21 4:22-24 3:25-27 6:28-30 9:38-40 10:41-46 11:47-54",
}
FILTER_ROWS = {1: (135, 216), 2: (162, 252), 3: (283, 506)}   # Race torso and headAnchor gobs


def units():
    for race, kind in RACE_SHAPES.items():
        torso, head = FILTER_ROWS[race]
        body = (120, 160, 255, 255)                       # player colour 0 (blue); the LUT bands recolour it
        mine = [(index, label) for r, index, label in UNITS if r == race]
        gobs = []
        for index, label in mine:                         # per unit: plain and lit (glowing, attacking)
            cls = 3 if label == "BOR" else ROLES[index][0]
            w, h = {1: (120, 120), 2: (150, 130), 3: (150, 100), 4: (150, 90), 5: (140, 120)}[cls]   # inside a cell
            gobs += [in_tile(w, h, body, kind, label), in_tile(w, h, shade(body, 1.35), kind, label)]
        base, lit, harbor = len(gobs), len(gobs) + 1, len(gobs) + 2
        gobs += [Gob(96, 96, c, "hex", b, off=(32, 32)) for c, b in (((215, 215, 225, 255), (90, 90, 100, 255)),
                 ((250, 250, 250, 255), (40, 40, 40, 255)), ((200, 185, 150, 255), (90, 80, 60, 255)))]
        while len(gobs) < head + 40:                      # plain cells; new rows where the filters start
            i = len(gobs)
            g = centred(16, 16, hsv(hue(i), .3, .6), border=False)
            g.row = i in (torso, head)
            gobs.append(g)
        frames = [((0, 0, TILE, TILE) if i < base else (g.off[0], g.off[1], g.w, g.h), i) for i, g in enumerate(gobs)]
        anims = [(1, [base + 3] * 4) for _ in range(72)]      # indices no unit or base uses
        for part in UNIT_ANIMS[race].split():
            index, span = part.split(":")
            first, last = map(int, span.split("-"))
            frame = 2 * [i for i, _ in mine].index(int(index))
            for a in range(first, last + 1):
                anims[a] = (1, [frame, frame + 1, frame, frame + 1])
        # BaseDoorAnimator: NONE, CONSTRUCTING, CAPTURING, OPENING, OPEN, CLOSING, HARBOR
        slots = {1: (32, 31, 33, 35, 36, 37, 34), 2: (41, 46, 47, 42, 43, 44, 45), 3: (31, 32, 33, 35, 36, 37, 34)}
        for a, frame in zip(slots[race], (base, lit, lit, lit, lit, base, harbor)):
            anims[a] = (1, [frame] * 4)
        sheet("units/units_race%d.rsc" % race, gobs, frames=frames, anims=anims)
    lut = Canvas(256, 24)                                 # 8 bands a race, one row each (lut_start_line)
    for row in range(24):
        c = rgb(PLAYER_COLOURS[row % 8] or 0x373737)       # black shows as dark grey
        for x in range(256):
            f = .25 + 1.5 * x / 255
            lut.rect(x, row, 1, 1, tuple(min(255, int(v * f)) for v in c[:3]) + (255,))
    write("units/lut.png", lut.png())


def tiles():
    for name, tint, amount in THEMES:
        colours = [tuple(int(c * (1 - amount) + t * amount) for c, t in zip(col, tint)) if tint else col
                   for col in TILE_COLOURS]
        # seven detail levels of maxTypeId (14) sprites, indexed by city.view.TerrainType.spriteIndex
        gobs = [Gob(64, 64, c + (255,), "hex", shade(c + (255,), .7)) for _ in range(7) for c in colours]
        sheet("tiles/tiles_%s.rsc" % name, gobs, width=640)
    # 160x160 textures for the road, bridge and harbor joins (slots 1-6), flag 7 (winter 8), cross 9
    overlay = [Gob(160, 160, c, "rect", None) for c in
               [(0, 0, 0, 0)] + [(150, 110, 70, 255)] * 3 + [(120, 120, 125, 255)] * 3]
    overlay += [Gob(60, 80, (250, 250, 250, 255), "diamond", (60, 60, 60, 255), off=(50, 30)),
                Gob(60, 80, (230, 240, 255, 255), "diamond", (60, 60, 60, 255), off=(50, 30)),
                Gob(64, 64, (220, 40, 40, 255), "rect", (255, 255, 255, 255), "+", off=(48, 48))]
    sheet("tiles/tiles_overlay.rsc", overlay, width=640)
    effects = [in_tile(64, 64, hsv(hue(i + 5), .7, .95, 120), "hex", str(i), border=False) for i in range(96)]
    effects[3] = Gob(TILE, TILE, (255, 255, 255, 255), "hex")          # a cell's area, tinted by the board
    for i in range(4, 10):                                             # the edges round an area
        effects[i] = Gob(TILE, TILE, (255, 255, 255, 60), "hex", (255, 255, 255, 255))
    sheet("tiles/effects.rsc", effects, anims=simple_anims(16, 96))


def images():
    def fill(path, colour, w, h):
        c = Canvas(w, h)
        c.rect(0, 0, w, h, colour)
        write(path, c.png())
    for race, hue_ in ((1, .08), (2, .55), (3, .3)):
        for result, v in (("victory", .8), ("defeat", .3)):
            for team in ("", "_team") if race == 1 else ("",):
                fill("result_screens/hd/race%d_%s_landscape%s.jpg" % (race, result, team), hsv(hue_, .6, v), 960, 540)
                fill("result_screens/hd/race%d_%s_portrait%s.jpg" % (race, result, team), hsv(hue_, .6, v), 540, 960)
    for name, colour in (("result_screens/hd/draw", (110, 110, 110, 255)), ("title_screens/title", (20, 30, 60, 255)),
                         ("title_screens/title_%s_half", (25, 40, 70, 255)), ("title_screens/2vs2", (60, 25, 40, 255))):
        for o, (w, h) in (("landscape", (960, 540)), ("portrait", (540, 960))):
            fill((name % o if "%s" in name else name + "_" + o) + ".jpg", colour, w, h)
    fill("fx/vignette.png", (0, 0, 0, 110), 64, 64)
    dot = Canvas(8, 8)
    dot.shape(0, 0, 8, 8, "ellipse", (255, 255, 255, 255))
    write("fx/particle.png", dot.png())


def sounds():
    rate, n = 22050, 256
    data = bytes(2 * n)
    wav = b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16)
    for name in literals(r'"(sfx/[a-z0-9_]+\.wav)"'):
        write(name, wav + b"data" + struct.pack("<I", len(data)) + data)
    frame = b"\xff\xfb\x10\xc4" + bytes(100)              # silent MPEG-1 layer III frame, 32 kbit/s mono
    for name in literals(r'"(music/[a-z0-9_]+\.mp3)"'):
        write(name, frame * 40)


def data():
    write("build.properties", "version=1.9.98\nbuild=1\n")
    write("system_info.bin", system_info())
    for lang in re.findall(r'"(texts/texts_[a-z_]+\.utf)"', open(os.path.join(SRC, "calnenix/audio/Language.java")).read()):
        write(lang, b"\0\0")                              # no entries: the table's fallback shows UW<id>
    players = dict(re.findall(r'registerLevel\("(maps/levels/[a-z0-9_]+\.level)", "[^"]*", MapSize\.\w+, -?\d+, (\d+)',
                              open(os.path.join(SRC, "calnenix/city/view/LevelRegistry.java")).read()))
    for i, name in enumerate(literals(r'"(maps/levels/[a-z0-9_]+\.level)"')):
        write(name, level(int(players.get(name, 2)), i, MISSION_CELLS.get(name.split("/")[-1], "")))
    for i, name in enumerate(literals(r'"maps/new/([a-z0-9_]+)\.map"')):
        write("maps/new/%s.map" % name, battle_map(name, 2, i))
    write("maps/map_select_color.bin", palette_map())
    # build orders: count, UnitData.UnitType ordinal, condition (2: per enemy and free city, 3: always)
    first = {1: (0, 4, 5, 3), 2: (8, 12, 13, 11), 3: (16, 20, 21, 19)}
    for mine, me in ((1, "human"), (2, "machine"), (3, "alien")):
        inf, tank, fast, art = first[mine]
        for them in ("human", "machine", "alien"):
            orders = [(1, inf, 2), (1, tank, 0), (1, fast, 0), (1, art, 0), (1, tank if them != "alien" else fast, 3)]
            write("maps/ai/bot/bot_%s_%s.bin" % (me, them), bytes([len(orders)]) + bytes(v for o in orders for v in o))


def shaders():
    write("shaders/default_vertex.glsl", VERTEX)
    for name, body in FRAGMENTS.items():
        write("shaders/%s.glsl" % name, FRAGMENT % ("    " + body))
    write("shaders/units/template_lut.glsl", UNIT_TEMPLATE % ("uniform sampler2D lut_texture;\n", LUT_LOOKUP))
    write("shaders/units/template_no_lut.glsl", UNIT_TEMPLATE % ("", ""))


def particles():
    for name, tint, extra in (
            ("fx_death_blue", (.3, .5, 1), {}), ("fx_death_green", (.3, 1, .4), {}), ("fx_death_black", (.2, .2, .2), {}),
            ("fx_death_wood", (.55, .35, .2), {}), ("fx_death_pink", (1, .5, .8), {}),
            ("fx_death_explosion", (1, .6, .2), {"count": 50}),
            ("fx_stars", (1, 1, 1), {"continuous": True, "gravity": 0.0, "speed": (5, 20), "size": (2, 4), "life": 3000}),
            ("fx_snow", (1, 1, 1), {"continuous": True, "gravity": -30.0, "speed": (5, 15), "size": (3, 6), "life": 4000}),
            ("fx_coin_consume", (1, .85, .2), {}), ("fx_coin_wind_gravity", (1, .85, .2), {"gravity": -120.0}),
            # drawn in the scene's own space, y down (CoinRainScene): the coins drop from a line at the top
            ("fx_coin_rain", (1, .85, .2), {"continuous": True, "gravity": 200.0, "life": 2000, "angle": (90.0, 90.0),
                                            "shape": "line", "size": (60, 90)})):
        write("fx/%s.txt" % name, emitter(name, tint, **extra))


if __name__ == "__main__":
    if not os.path.exists(FONT_SOURCE):
        sys.exit("needs %s (Debian package fonts-dejavu-core)" % FONT_SOURCE)
    for step in (data, shaders, particles, sounds, images, fonts, gui, flags, tiles, units):
        step()
    print("resources written to", OUT)
