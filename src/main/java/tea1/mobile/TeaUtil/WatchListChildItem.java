/*
 * A plain holder for the detail values shown under a watch-list row: ask and bid volume, close
 * price, change from close, code and ISIN.
 */
package tea1.mobile.TeaUtil;

public class WatchListChildItem {

   /**
    * The boxed values stay null until set.
    */
   Double askvolume,bidvolume,closeprice;
   Double PRICECHANGEFROMCLOSE;
   /**
    * WatchListParentItem's constructor never sets these two, so they stay null for children built
    * there.
    */
   String REUTER,stockisin;

    public Double getPRICECHANGEFROMCLOSE() {
        return PRICECHANGEFROMCLOSE;
    }

    public void setPRICECHANGEFROMCLOSE(Double PRICECHANGEFROMCLOSE) {
        this.PRICECHANGEFROMCLOSE = PRICECHANGEFROMCLOSE;
    }

    public Double getCloseprice() {
        return closeprice;
    }

    public void setCloseprice(Double closeprice) {
        this.closeprice = closeprice;
    }

    public Double getBidvolume() {
        return bidvolume;
    }

    public void setBidvolume(Double bidvolume) {
        this.bidvolume = bidvolume;
    }

    public Double getAskvolume() {
        return askvolume;
    }

    public void setAskvolume(Double askvolume) {
        this.askvolume = askvolume;
    }


    public String getStockisin() {
        return stockisin;
    }

    public void setStockisin(String stockisin) {
        this.stockisin = stockisin;
    }

    public String getREUTER() {
        return REUTER;
    }

    public void setREUTER(String REUTER) {
        this.REUTER = REUTER;
    }
}
