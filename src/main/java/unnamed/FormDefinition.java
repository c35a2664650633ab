/*
 * Loads item or form records from the resource /i.dat into a static table and answers lookups, use
 * checks and stat values for them. loadAll() must run first; until then get() returns null and
 * count() returns 0. Each record is stored under the GameCanvas2.typeNames entry for its type
 * byte. The constructor also appends the target and level requirements to each description.
 * canUse() tests a DataHeader against the record's minimum level and allowed character codes, and
 * the compute methods derive stats from base values plus scaled growth.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class FormDefinition
{
	
	
	private static String[] targetLabels = {"全部", "吕子望", "黄天化", "殷姬", "四不像", "飞龙", "神鹰"};
	/**
	 * Indexed by targetIndex in canUse(). Entry 0, "012", matches hero codes 0, 1 and 2; a
	 * targetIndex of -1, no target, takes entry 0 as well.
	 */
	private static String[]	 allowedCodes = {"012", "0", "1", "2", "0", "1", "2"};
	
	
	byte typeId;
	String name;
	String description;
	short price;
	
	private byte targetIndex;
	private byte minLevel;
	
	byte category;
	byte flags;
	
	private short atkGrowth;
	
	short defGrowth;
	short range;
	short growth;
	short baseDef;
	short level;
	short spare;
	short baseHp;
	short baseAtk;
	byte tier;
	
	private static Hashtable registry = new Hashtable();


	/**
	 * Fields are read in the order the resource stores them. The bare readByte/readShort calls
	 * consume bytes that are kept nowhere, so dropping one would shift every later field.
	 */
	private FormDefinition(DataInputStream stream) throws IOException
	{
		
		this.typeId = stream.readByte();
		
		this.name = stream.readUTF();
		this.category = stream.readByte();
		
		stream.readByte();
		
		this.price = stream.readShort();
		
		this.targetIndex = stream.readByte();
		this.minLevel = stream.readByte();
		
		this.description = stream.readUTF();
		
		this.flags = stream.readByte();
		
		this.baseHp = stream.readShort();
		this.baseAtk = stream.readShort();
		this.baseDef = stream.readShort();
		this.spare = stream.readShort();
		
		this.level = stream.readShort();
		
		stream.readShort();
		
		this.defGrowth = stream.readShort();
		
		this.growth = stream.readShort();
		
		this.atkGrowth = stream.readShort();
		
		this.range = stream.readShort();
		
		stream.readByte();
		this.tier = stream.readByte();
		
		stream.readByte();
		
		// Append the target and level requirements to the description
		if(this.category == 1 || this.category == 2 || this.category == 3 || this.category == 9)
		{
			if(this.targetIndex != 0 && this.targetIndex != -1)
			{
				this.description = this.description + "；适用对象：" + targetLabels[this.targetIndex + 3];
			}
			this.description = this.description + "；要求等级：" + this.minLevel;
		}
		else if(this.category != 1 && this.category != 2 && this.category != 3 && this.category != 9)
		{
			if(this.targetIndex != 0 && this.targetIndex != -1)
			{
				this.description = this.description + "；适用对象：" + targetLabels[this.targetIndex];
			}
			this.description = this.description + "；要求等级：" + this.minLevel;
		}
	}
	
	/**
	 * Returns true only when header.level is at least minLevel and the character id, as a decimal
	 * string, occurs in the chosen allowedCodes entry. For example, with targetIndex 2 the entry
	 * is "1", so character 1 passes and character 0 fails.
	 */
	final boolean canUse(DataHeader header)
	{
		boolean couldUse = false;
		if(header.level >= this.minLevel)
		{
			String heroCode = header.characterId + "";
			if(allowedCodes[this.targetIndex == -1 ? 0 : this.targetIndex].indexOf(heroCode) != -1)
			{
				couldUse = true;
			}
		}
		return couldUse;
	}
	
	final short computeHp()
	{
		// growth << 3 is growth * 8, so baseHp 100 with growth 5 gives 140. The cast to short
		// wraps any sum above 32767.
		return (short) (this.baseHp + (this.growth << 3));
	}
	
	final short computeAttack()
	{
		return (short) (this.baseAtk + (this.atkGrowth * 6));
	}
	
	final short computeDefense()
	{
		return (short) (this.baseDef + (this.defGrowth * 3));
	}
	
	final short computeSpeed()
	{
		// growth is also used by computeHp(), so changing it moves both values.
		return (short) (this.level + this.growth);
	}
	
	final short getRange()
	{
		return this.range;
	}
	
	public static void loadAll()
	{
		DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/i.dat"));
		
		try
		{
			// The record count is a signed byte. If any record fails, the exception ends the loop,
			// and records read before it stay registered.
			int count = stream.readByte();
			for(int i = 0; i < count; i++ )
			{
				FormDefinition form = new FormDefinition(stream);
				// Records whose type bytes map to the same name overwrite each other, so the last
				// one read is kept.
				registry.put(GameCanvas2.typeNames[form.typeId], form);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public static FormDefinition get(byte id)
	{
		return (FormDefinition) registry.get(GameCanvas2.typeNames[id]);
	}
	
	public static int count()
	{
		return registry.size();
	}

}
