/*
 * Holds one invoice row: ids, type, stock, currency, custodian, dates and money totals, plus an
 * isOpened flag that starts false. No field carries a Gson annotation, so with a default Gson the
 * JSON keys must equal the field names exactly, such as InvoiceId or AmountDue. Every value is a
 * boxed type, so an absent key leaves its field null.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import java.io.Serializable;

public class InvoicesReply implements Serializable {

    Long InvoiceId;

    String InvoiceType;

    Integer InvoiceTypeId;

    /**
     * Dates stay as the raw strings from the reply; this class does no date parsing.
     */
    String ExecutionDate;

    Integer StockExchangeId;

    String Stock;

    String Currency;

    String Custodian;

    String SettlementDate;

    /**
     * This is a boxed Double, so unboxing a null from a missing key, as in double q =
     * getTotalQuantity(), throws NullPointerException.
     */
    Double TotalQuantity;

    Double TotalFees;

    Double AmountDue;

    Double TotalExecutionsAmount;

    Double AveragePrice;

    /**
     * This is an Integer, unlike the Long InvoiceId, so an id beyond the int range fails to parse
     * here.
     */
    Integer AccountId;

    String Customer;

    public Long getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        InvoiceId = invoiceId;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }

    public Integer getInvoiceTypeId() {
        return InvoiceTypeId;
    }

    public void setInvoiceTypeId(Integer invoiceTypeId) {
        InvoiceTypeId = invoiceTypeId;
    }

    public String getExecutionDate() {
        return ExecutionDate;
    }

    public void setExecutionDate(String executionDate) {
        ExecutionDate = executionDate;
    }

    public Integer getStockExchangeId() {
        return StockExchangeId;
    }

    public void setStockExchangeId(Integer stockExchangeId) {
        StockExchangeId = stockExchangeId;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getCustodian() {
        return Custodian;
    }

    public void setCustodian(String custodian) {
        Custodian = custodian;
    }

    public String getSettlementDate() {
        return SettlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        SettlementDate = settlementDate;
    }

    public Double getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(Double totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public Double getTotalFees() {
        return TotalFees;
    }

    public void setTotalFees(Double totalFees) {
        TotalFees = totalFees;
    }

    public Double getAmountDue() {
        return AmountDue;
    }

    public void setAmountDue(Double amountDue) {
        AmountDue = amountDue;
    }

    public Double getTotalExecutionsAmount() {
        return TotalExecutionsAmount;
    }

    public void setTotalExecutionsAmount(Double totalExecutionsAmount) {
        TotalExecutionsAmount = totalExecutionsAmount;
    }

    public Double getAveragePrice() {
        return AveragePrice;
    }

    public void setAveragePrice(Double averagePrice) {
        AveragePrice = averagePrice;
    }

    public Integer getAccountId() {
        return AccountId;
    }

    public void setAccountId(Integer accountId) {
        AccountId = accountId;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }


    /**
     * Starts false and changes through setOpened; Gson would still read an isOpened key if a reply
     * had one, since it is an ordinary field.
     */
    boolean isOpened = false;

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }
}
