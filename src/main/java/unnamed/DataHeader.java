package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A hero of the party: level, courage (power), HP, MP, experience, six base figures in values
 * (attack, strength, defence, intelligence, speed, constitution) and the skill ids.
 */
public abstract class DataHeader {
    /** The three heroes, indexed by characterId. */
    public static String[] characterNames = {"吕子望", "黄天化", "殷姬"};

    public byte characterId;
    public String name;
    public byte level;
    public int power;
    public int hp;
    public int mp;
    public int exp;
    public byte[] skills = new byte[0];
    public byte amount;
    public byte kind;
    public byte[] values = new byte[10];
    public boolean tradable;
    public byte flag;

    /** Reads a record written by write(); kind and tradable are kept when the record has none. */
    public DataHeader(DataInputStream dis, byte kind, boolean tradable) throws IOException {
        this.kind = kind;
        this.tradable = tradable;
        read(dis);
    }

    public DataHeader(int characterId, String name, byte level, byte kind, byte power, byte flag, byte amount, boolean tradable) {
        this.characterId = (byte) characterId;
        this.name = name;
        this.level = level;
        this.kind = kind;
        this.power = power;
        this.flag = flag;
        this.amount = amount;
        this.tradable = tradable;
    }

    public abstract void read(DataInputStream dis) throws IOException;

    public void readData(DataInputStream dis) throws IOException {
        characterId = dis.readByte();
        name = dis.readUTF();
        level = dis.readByte();
        power = dis.readInt();
        hp = dis.readInt();
        mp = dis.readInt();
        exp = dis.readInt();
        amount = dis.readByte();
        kind = dis.readByte();
        tradable = dis.readBoolean();
        flag = dis.readByte();
        // Each length is stored in one byte, so values and skills must keep to at most 127 entries
        // to read back as written.
        values = new byte[dis.readByte()];
        dis.readFully(values);
        skills = new byte[dis.readByte()];
        dis.readFully(skills);
    }

    /**
     * The field order must match readData() exactly, or every later field is read from the wrong
     * bytes.
     */
    public void write(DataOutputStream dos) throws IOException {
        dos.writeByte(characterId);
        dos.writeUTF(name);
        dos.writeByte(level);
        dos.writeInt(power);
        dos.writeInt(hp);
        dos.writeInt(mp);
        dos.writeInt(exp);
        dos.writeByte(amount);
        dos.writeByte(kind);
        dos.writeBoolean(tradable);
        dos.writeByte(flag);
        dos.writeByte(values.length);
        dos.write(values);
        dos.writeByte(skills.length);
        dos.write(skills);
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    /**
     * data holds the kind, the six base figures, the skill ids and last the flag; HP and MP
     * start full.
     */
    public void setData(byte[] data) {
        // data[0], the kind, is not copied; data[1..6] become values[0..5].
        System.arraycopy(data, 1, values, 0, 6);
        // The skills are the bytes between index 7 and the last byte, e.g. 11 bytes give 3 skills;
        // data needs at least 8 bytes.
        skills = new byte[data.length - 8];
        System.arraycopy(data, 7, skills, 0, skills.length);
        // Set after values and level, since the maxima are computed from them.
        hp = getMaxHp();
        mp = getMaxMp();
    }

    public int getMaxHp() {
        // E.g. level 1 with a constitution figure of 8: 80 + 20 + 9 * 4 = 136.
        return 80 + level * 20 + getConstitution() * 4;
    }

    public int getMaxMp() {
        return 30 + level * 10 + getIntelligence() * 2;
    }

    public int getMaxExp() {
        // Level 1 needs 100, level 3 needs 900.
        return 100 * level * level;
    }

    public int getAttack() {
        return values[0] + level * 2;
    }

    public int getStrength() {
        return values[1] + level;
    }

    public int getDefense() {
        return values[2] + level;
    }

    public int getIntelligence() {
        return values[3] + level;
    }

    public int getSpeed() {
        return values[4] + level;
    }

    public int getConstitution() {
        return values[5] + level;
    }
}
