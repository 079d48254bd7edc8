/*
 * Pairs a gene name with a count and builds arrays of such pairs from text. readArray splits the
 * input on semicolons and lets readFromLine parse each piece, which drops all spaces and cuts the
 * rest at "x" into name and count.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import lorvario.util.lang.StringHelper;

public class GeneCount
{
	public static final GeneCount[] empty = new GeneCount[0];

	public String priceGeneName;

	public int priceGeneCount;

	public GeneCount()
	{
	}

	public GeneCount(String priceGeneName, int priceGeneCount)
	{
		this.priceGeneName = priceGeneName;
		this.priceGeneCount = priceGeneCount;
	}

	public static GeneCount[] readArray(String str)
	{
		GeneCount[] adultsPurchasePrice = null;
		if (str != null)
		{
			String[] adultsPurchasePrices = str.split(";");
			if (adultsPurchasePrices.length > 0)
			{
				adultsPurchasePrice = new GeneCount[adultsPurchasePrices.length];
				int i = 0;
				for (String adultPurchasePrice : adultsPurchasePrices)
				{
					GeneCount geneCount = new GeneCount();
					geneCount.readFromLine(adultPurchasePrice);
					adultsPurchasePrice[i] = geneCount;
					i++;
				}
			}
		}
		// Null input gives the shared empty array, never null; for "a x 2;b" the result has two
		// entries parsed from "a x 2" and "b".
		return adultsPurchasePrice == null ? empty : adultsPurchasePrice;
	}

	public void readFromLine(String str)
	{
		String s = str.replace(" ", "");
		priceGeneName = StringHelper.getPrefix(s, "x");
		String sCount = StringHelper.getSuffix(s, "x", null);
		priceGeneCount = StringHelper.parseInt(sCount, 1);
	}

	public String toString()
	{
		return "GeneCount=" + priceGeneName + " x " + priceGeneCount;
	}
}
