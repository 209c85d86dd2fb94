/*
 * Holds device description strings and an SDK level as plain fields with getters and setters;
 * nothing in this class reads them from the system, so a caller must fill each one.
 */
package tea1.mobile.Services;

public class PhoneInfo {

    /**
     * All fields are package-private, so classes in tea1.mobile.Services can also read and write
     * them directly instead of going through the accessors.
     */
    String BRAND;
    String DEVICE;
    String MODEL;
    String MANUFACTURER;
    String PRODUCT;
    String SERIAL;
    String SDK;
    /**
     * SDK_INT is a primitive int, so an instance where it was never set reports 0 rather than
     * null.
     */
    int SDK_INT;


    public String getBRAND() {
        return BRAND;
    }

    public void setBRAND(String BRAND) {
        this.BRAND = BRAND;
    }

    public String getDEVICE() {
        return DEVICE;
    }

    public void setDEVICE(String DEVICE) {
        this.DEVICE = DEVICE;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    public String getMANUFACTURER() {
        return MANUFACTURER;
    }

    public void setMANUFACTURER(String MANUFACTURER) {
        this.MANUFACTURER = MANUFACTURER;
    }

    public String getPRODUCT() {
        return PRODUCT;
    }

    public void setPRODUCT(String PRODUCT) {
        this.PRODUCT = PRODUCT;
    }

    public String getSERIAL() {
        return SERIAL;
    }

    public void setSERIAL(String SERIAL) {
        this.SERIAL = SERIAL;
    }

    public int getSDK_INT() {
        return SDK_INT;
    }

    public void setSDK_INT(int SDK_INT) {
        this.SDK_INT = SDK_INT;
    }
}
