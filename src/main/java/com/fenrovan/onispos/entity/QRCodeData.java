package com.fenrovan.onispos.entity;

/**
 * Payment invoice id with its QR code string, QR image and redirect link. The fields carry no Gson
 * annotations, so any Gson parsing matches them by field name.
 */
public class QRCodeData {
    private String invoice_id;
    private String qPay_QRcode;
    private String qPay_QRimage;
    private String qPay_url;

    /**
     * QR авсан баримтын дугаар оноож өгнө
     * @param invoice_id
     */
    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    /**
     * QR авсан баримтын дугаар буцаана
     * @return
     */
    public String getInvoice_id() {
        return invoice_id;
    }

    /**
     * QR кодыг авч оноож өгнө
     * @param qPay_QRcode
     */
    public void setQPay_QRcode(String qPay_QRcode) {
        this.qPay_QRcode = qPay_QRcode;
    }

    /**
     * QR кодыг буцаана
     * @return
     */
    public String getQPay_QRcode() {
        return qPay_QRcode;
    }

    /**
     * QR зургыг авч оноож өгнө
     * @param qPay_QRimage
     */
    public void setQPay_QRimage(String qPay_QRimage) {
        this.qPay_QRimage = qPay_QRimage;
    }

    /**
     * QR зургийг буцаана
     * @return
     */
    public String getQPay_QRimage() {
        return qPay_QRimage;
    }

    /**
     * qPay систем рүү redirect  хийх линкийг авч оноож өгнө
     * @param qPay_url
     */

    public void setQPay_url(String qPay_url) {
        this.qPay_url = qPay_url;
    }

    /**
     * qPay систем рүү redirect  хийх линкийг буцаана
     * @return
     */
    public String getQPay_url() {
        return qPay_url;
    }
}
