package com.fenrovan.onispos.entity;

/**
 * One row of a day report. Customer email and phone are optional and may be null. The amount is
 * held as long.
 */
public class DayReportDetail {
    private String slsnum;
    private String slstime;
    private long amount;
    private String custemail;
    private String custphone;
    private String taxpayernum;
    private String taxpayername;

    /**
     * Баримтын угтвар дугаар, дугаарыг оноож өгнө
     * @return
     */
    public String getSlsnum() {
        return slsnum;
    }

    /**
     * Баримтын угтвар дугаар, дугаар
     * @param slsnum
     */
    public void setSlsnum(String slsnum) {
        this.slsnum = slsnum;
    }

    /**
     * Баримтын цаг оноож өгнө
     * @return
     */
    public String getSlstime() {
        return slstime;
    }

    /**
     * Баримтын цаг хадгална
     * @param slstime
     */

    public void setSlstime(String slstime) {
        this.slstime = slstime;
    }

    /**
     * Баримтын нийт дүн оноож өгнө
     * @return
     */
    public long getAmount() {
        return amount;
    }

    /**
     * Баримтын нийт дүнг хадгална
     * @param amount
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Баримтадаа и-мэйл хаяг нь бүртгэлтэй бол оноож өгнө
     * @return
     */
    public String getCustemail() {
        return custemail;
    }

    /**
     * Баримт дээр и-мэйл хаяг хадгална
     * @param custemail
     */
    public void setCustemail(String custemail) {
        this.custemail = custemail;
    }

    /**
     * Баримтадаа утасны дугаар нь бүртгэлтэй бол оноож өгнө
     * @return
     */
    public String getCustphone() {
        return custphone;
    }

    /**
     * Баримт дээр утасны дугаар хадгална
     * @param custphone
     */
    public void setCustphone(String custphone) {
        this.custphone = custphone;
    }

    /**
     * Байгууллагын регистрийн дугаар оноож өгнө
     * @param taxpayernum
     */
    public void setTaxpayernum(String taxpayernum) {
        this.taxpayernum = taxpayernum;
    }

    /**
     * Байгууллагын нэр оноож өгнө
     * @param taxpayername
     */
    public void setTaxpayername(String taxpayername) {
        this.taxpayername = taxpayername;
    }

    /**
     * Return the organisation registration number and name. Both are null unless set.
     */
    public String getTaxpayernum() {
        return taxpayernum;
    }

    public String getTaxpayername() {
        return taxpayername;
    }
}
