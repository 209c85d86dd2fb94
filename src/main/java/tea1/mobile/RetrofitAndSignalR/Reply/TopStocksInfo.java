/*
 * Models one row of a top-stocks listing that Gson fills from the JSON keys CH, CHP, LST, NAME,
 * RC, SN, stid, VAL and VOL. Two fields have no annotation: index, which alone decides the row's
 * order in compareTo, and isChanged, a flag callers set per row. copy builds a new instance
 * carrying all eleven fields, so a caller can keep a snapshot of a row apart from the instance
 * that later gets updated.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopStocksInfo implements Serializable, Comparable {
    /**
     * Carries no SerializedName or Expose annotation; callers assign it with setIndex, and sorting
     * reads nothing else.
     */
    int index;
    @SerializedName("CH")
    @Expose
    String CH;
    @SerializedName("CHP")
    @Expose
    String CHP;
    @SerializedName("LST")
    @Expose
    String LST;
    @SerializedName("NAME")
    @Expose
    String NAME;
    @SerializedName("RC")
    @Expose
    String RC;
    @SerializedName("SN")
    @Expose
    String SN;

    @SerializedName("stid")
    @Expose
    long stid;

    /**
     * VAL and VOL are boxed Long, so they stay null when their key is absent, while the primitive
     * stid falls back to 0.
     */
    @SerializedName("VAL")
    @Expose
    Long VAL;
    @SerializedName("VOL")
    @Expose
    Long VOL;
    /**
     * Starts false for every new row; copy carries its current value over.
     */
    boolean isChanged=false;
    public TopStocksInfo ()
    {

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public String getCH() {
        return CH;
    }

    public void setCH(String CH) {
        this.CH = CH;
    }

    public String getCHP() {
        return CHP;
    }

    public void setCHP(String CHP) {
        this.CHP = CHP;
    }

    public String getLST() {
        return LST;
    }

    public void setLST(String LST) {
        this.LST = LST;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getRC() {
        return RC;
    }

    public void setRC(String RC) {
        this.RC = RC;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public Long getVAL() {
        return VAL;
    }

    public void setVAL(Long VAL) {
        this.VAL = VAL;
    }

    public Long getVOL() {
        return VOL;
    }

    public void setVOL(Long VOL) {
        this.VOL = VOL;
    }

    /**
     * Orders rows by their index.
     */
    @Override
    public int compareTo(Object o) {
        // Integer.compare gives the sign without the overflow a subtraction could hit, e.g. index
        // 2 against 5 returns a negative value; an argument that is not a TopStocksInfo throws
        // ClassCastException.
        return Integer.compare(index, ((TopStocksInfo) o).index);
    }

    public TopStocksInfo copy ()
    {
        // Fields are copied by reference, which keeps the copy independent because String and Long
        // values are immutable.
        TopStocksInfo copy= new TopStocksInfo();

        copy.setIndex(this.index);
        copy.setCH(this.getCH());
        copy.setCHP(this.getCHP());
        copy.setLST(this.getLST());
        copy.setChanged(isChanged);
        copy.setVAL(this.getVAL());
        copy.setVOL(this.getVOL());
        copy.setSN(this.getSN());
        copy.setRC(this.getRC());
        copy.setNAME(this.getNAME());
        copy.setStid(this.getStid());
        return  copy;


    }

    public long getStid() {
        return stid;
    }

    public void setStid(long stid) {
        this.stid = stid;
    }
}
