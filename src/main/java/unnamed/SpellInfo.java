/*
 * Holds one spell's stats, parsed from a row of string fields, plus a static cache keyed by the
 * spell id as a Byte. loadTable opens the data file, and loadAll walks a header's skill ids and
 * registers each id once. get, nameOf and powerText look entries up by mapping an index through
 * GameCanvas2.spellKeys. load() picks an effect animation prefix and keeps its first animation,
 * and update() steps that animation every 90 ms.
 */
package unnamed;

import java.util.Hashtable;

// 法术信息
public class SpellInfo { 

	public byte id;
	public byte variant;
	public String name;
	public String description;
	public byte type;
	public byte category;
	public byte kind;
	public byte speed;
	public byte cost;
	public short power;
	public byte loadFlag;
	public byte lastFrame;
	public Animation effect;
	/**
	 * Seconds from the data row times 1000.
	 */
	public long durationMs;
	public byte cooldown;
	/**
	 * 0 means update has not run yet.
	 */
	public long lastUpdate;
	public short frameCount;
	public static Hashtable cache = null;
	/**
	 * Scratch table filled by Animation.load and cleared after each load, so only the effect
	 * reference is kept.
	 */
	public static Hashtable loadedEffects = null;

	public SpellInfo() {
		variant = 0;
	}

	/**
	 * data must hold at least 14 fields in this order; a malformed number throws, which register
	 * catches.
	 */
	public SpellInfo(byte id, String[] data) {
		variant = 0;
		this.id = id;
		name = data[0];
		description = data[1];
		type = Byte.parseByte(data[2]);
		category = Byte.parseByte(data[3]);
		cost = Byte.parseByte(data[4]);
		power = Short.parseShort(data[5]);
		loadFlag = Byte.parseByte(data[6]);
		lastFrame = Byte.parseByte(data[7]);
		speed = Byte.parseByte(data[8]);
		Byte.parseByte(data[9]);
		frameCount = Short.parseShort(data[10]);
		kind = Byte.parseByte(data[11]);
		// A byte of seconds is scaled to milliseconds, e.g. 3 gives 3000.
		durationMs = Byte.parseByte(data[12]) * 1000;
		cooldown = Byte.parseByte(data[13]);
	}

	public void update() {
		long now = System.currentTimeMillis();
		// The first call only records the time; effect must already be loaded.
		if (lastUpdate == 0L) {
			lastUpdate = now;
		}
		if (now - lastUpdate >= 90L) {
			lastUpdate = now;
			effect.nextFrame();
		}
	}

	public void load() {
		if (loadedEffects == null) {
			loadedEffects = new Hashtable();
		}
		// Default prefix is "ef" plus the id, e.g. id 7 gives "ef7". The checks below override it
		// in order, and any spell with category 1 ends up with "ef18".
		String prefix = new StringBuffer().append("ef").append(id).toString();
		if (kind != 0 && category == 1) {
			prefix = "ef18";
		}
		if (kind == 2 && category == 0 && loadFlag == 0) {
			prefix = "ef40";
		}
		if (kind == 1 && category == 0 && loadFlag == 0) {
			prefix = "ef45";
		}
		if (kind == 0 && category == 1) {
			prefix = "ef18";
		}
		// The animation is loaded only when loadFlag is 1 or kind is non-zero; otherwise effect
		// keeps its previous value.
		if (loadFlag == 1 || kind != 0) {
			Animation.load(prefix, loadedEffects, false, variant);
			effect = (Animation) loadedEffects.get(new StringBuffer().append(prefix).append("_0").toString());
		}
		// -1 means play to the effect's last frame.
		if (lastFrame == -1) {
			lastFrame = (byte) (effect.frameCount - 1);
		}
		loadedEffects.clear();
	}

	public void releaseEffect() {
		effect = null;
	}

	public String getDescription() {
		String result;
		result = description;
		return result;
	}

	public static void clearCache() {
		if (cache != null) {
			cache.clear();
			cache = null;
		}
	}

	public static ResourceReader loadTable() {
		try {
			// Returns null if the file cannot be opened.
			return new ResourceReader("/s.dat");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void loadAll(DataHeader header, ResourceReader reader) {

		byte[] ids = header.skills;
		for (int i = 0; i < ids.length; i++) {
			// Ids of zero or below are skipped; each remaining id is looked up by its decimal
			// text.
			if (ids[i] > 0) {
				String[] data = reader.get(new StringBuffer().append("").append(ids[i]).toString());
				register(ids[i], data);
			}
		}
	}

	public static void register(byte id, String[] data) {
		try {
			if (cache == null) {
				cache = new Hashtable();
			}
			Byte key = new Byte(id);
			// The first registration of an id wins; an entry that fails to parse is not stored.
			if (!cache.containsKey(key)) {
				SpellInfo info = new SpellInfo(id, data);
				cache.put(key, info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SpellInfo get(byte index) {
		// Index 0 means no spell; other indices are mapped through spellKeys to the cache key,
		// which needs the cache to exist.
		if (index == 0) {
			return null;
		}
		return (SpellInfo) cache.get(GameCanvas2.spellKeys[index]);
	}

	public static String nameOf(byte index) {
		SpellInfo spell = (SpellInfo) cache.get(GameCanvas2.spellKeys[index]);
		return spell.name;
	}

	public static String powerText(byte index) {
		SpellInfo spell = (SpellInfo) cache.get(GameCanvas2.spellKeys[index]);
		// Power as plain decimal text.
		return new StringBuffer().append(spell.power).append("").toString();
	}
}
