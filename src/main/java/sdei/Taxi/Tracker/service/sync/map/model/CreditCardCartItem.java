/*
 * Mutable line item for a card sale. It keeps the name, unit amount, total amount and description
 * as strings, plus taxable and save-to-inventory flags and an item count, all read and changed
 * through paired getters and setters.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

public class CreditCardCartItem 
{
	
	private String  ITEM_NAME,ITEM_AMOUNT,ITEM_TOTALAMOUNT,DESCRIPTION;
	private boolean Taxable,SavetoInventory;
	private int NoOfItems;
	/**
	 * Leaves the four strings null, both flags false and the count zero until the setters run.
	 */
	public CreditCardCartItem(){}

	/**
	 * Arguments come in the order name, amount, total, description, taxable, save-to-inventory,
	 * count. The total is stored as given and is not derived from amount and count, so callers
	 * must pass a total that agrees with the other two.
	 */
	public CreditCardCartItem(String 	ITEM_NAME,
	String	ITEM_AMOUNT,
	String	ITEM_TOTALAMOUNT,
	String	DESCRIPTION,
	boolean	Taxable,
	boolean	SavetoInventory,
	int		NoOfItems
	)
	{
		this.ITEM_AMOUNT=ITEM_AMOUNT;
		this.ITEM_NAME=ITEM_NAME;
		this.ITEM_TOTALAMOUNT=ITEM_TOTALAMOUNT;
		this.DESCRIPTION=DESCRIPTION;
		this.Taxable=Taxable;
		this.SavetoInventory=SavetoInventory;
		this.NoOfItems=NoOfItems;
	}

	public String getITEM_NAME()
	{
		return ITEM_NAME;
	}

	public void setITEM_NAME(String iTEM_NAME)
	{
		ITEM_NAME = iTEM_NAME;
	}

	public String getITEM_AMOUNT()
	{
		return ITEM_AMOUNT;
	}

	public void setITEM_AMOUNT(String iTEM_AMOUNT)
	{
		ITEM_AMOUNT = iTEM_AMOUNT;
	}

	public String getITEM_TOTALAMOUNT()
	{
		return ITEM_TOTALAMOUNT;
	}

	public void setITEM_TOTALAMOUNT(String iTEM_TOTALAMOUNT)
	{
		ITEM_TOTALAMOUNT = iTEM_TOTALAMOUNT;
	}

	public String getDESCRIPTION()
	{
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION)
	{
		DESCRIPTION = dESCRIPTION;
	}

	public boolean isTaxable()
	{
		return Taxable;
	}

	public void setTaxable(boolean taxable)
	{
		Taxable = taxable;
	}

	public boolean isSavetoInventory()
	{
		return SavetoInventory;
	}

	public void setSavetoInventory(boolean savetoInventory)
	{
		SavetoInventory = savetoInventory;
	}

	public int getNoOfItems()
	{
		return NoOfItems;
	}

	public void setNoOfItems(int noOfItems)
	{
		NoOfItems = noOfItems;
	}
	
}
