package com.fenrovan.onispos.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Хэрэглэгчийн өгөгдлийг аваж байгаа
 */

public class UserData {
    private String username;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Number of days left on the licence, as an int.
     */
    @SerializedName("leftDate")
    @Expose
    private int leftDate;
    @SerializedName("bannerImage")
    @Expose
    private String bannerImage;
    @SerializedName("newbanner")
    @Expose
    private String newbanner;
    @SerializedName("newbannertext")
    @Expose
    private String newbannertext;
    @SerializedName("licenceText")
    @Expose
    private String licenceText;
    /**
     * The JSON key is userID while the field is userId. Keep the annotation if the field is
     * renamed.
     */
    @SerializedName("userID")
    @Expose
    private int userId;
    @SerializedName("updateInfoText")
    @Expose
    private String updateInfoText;
    @SerializedName("android")
    @Expose
    private String android;
    @SerializedName("ios")
    @Expose
    private String ios;
    /**
     * Gson sets the field directly, so the accessor names setLicensed and isLicensed do not affect
     * parsing.
     */
    @SerializedName("isLicensed")
    @Expose
    private boolean isLicensed;
    /**
     * Has a getter only. Its value comes from the smsprice key.
     */
    @SerializedName("smsprice")
    @Expose
    private float smsprice;
    /**
     * Nested object parsed into StoreData. It stays null when the key is absent.
     */
    @SerializedName("store")
    @Expose
    private StoreData store;

    /**
     * Separate from the store's float isvatpayer. Nothing in this class copies one into the other.
     */
    private boolean isVatPayer;
    private String classCode;

    private String year;

    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    /**
     * Хэрэглэгчийн нэрийг авч оноож өгнө
     * @return
     */

    public String getUsername() {
        return username;
    }

    /**
     * Хэрэглэгчийн нэрийг хадгална
     * @param username
     */

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Token хадгалах
     * @param token
     */

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Token оноож өгөх
     * @return
     */

    public String getToken() {
        return token;
    }

    /**
     * Лицензийн хугацаа дутуу болсоны мэдэгдэл оноож өгнө
     * @param licenceText
     */

    public void setLicenceText(String licenceText) {
        this.licenceText = licenceText;
    }

    /**
     * Лицензийн хугацаа дутуу бол мэдэгдэл оноож өгнө
     * @return
     */
    public String getLicenceText() {
        return licenceText;
    }

    /**
     * Хэрэглэгчийн Id хадгалах
     * @param userId
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Хэрэглэгчийн Id оноож өгөх
     * @return
     */
    public int getUserId() {
        return userId;
    }

    /**
     * Хэрэглэгчийн лицензи хугацаа түр зогссон эсвэл идвэхтэй эсэхийг оноож өгнө
     * @param isLicensed
     */
    public void setLicensed(boolean isLicensed) {
        this.isLicensed = isLicensed;
    }

    /**
     * Хэрэглэгчийн лицензи хугацаа түр зогссон эсэхийг хадгалж авна
     * @return
     */

    public boolean isLicensed() {
        return isLicensed;
    }

    /**
     * Баннер зураг хадгалж авна
     * @param bannerImage
     */
    public void setBannerImage(String bannerImage) {this.bannerImage = bannerImage;}

    /**
     * Баннер зураг оноож өгнө
     * @return
     */

    public String getBannerImage() {return bannerImage;}

    /**
     * Лицензи хугацаа дуусахад хэдэн өдөр байгааг хадгалж авна
     * @param leftDate
     */

    public void setLeftDate(int leftDate) {this.leftDate = leftDate;}

    /**
     * Лицензи хугацаа дуусахад хэдэн өдөр байгааг оноож өгнө
     * @return
     */

    public int getLeftDate() { return leftDate;}

    /**
     * Апликейшэн аль хувилбартайг оноож өгнө
     * @param android
     */

    public void setAndroid(String android) {this.android = android;}

    /**
     * Апликейшнений хувилбарыг оноож өгнө
     * @return
     */

    public String getAndroid() {return android;}

    /**
     * Апликейшнений хувилбарыг хадгалах
     * @param ios
     */

    public void setIos(String ios) {this.ios = ios;}

    /**
     * Апликейшнений хувилбарыг буцаана
     * @return
     */
    public String getIos() {return ios;}

    /**
     * Not mapped by annotation. Stays null unless set in code or matched by field name.
     */
    private String empName;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    /**
     * Шинэчлэлт байвал мэдэгдэл оноож өгнө
     * @return
     */
    public String getUpdateInfoText() {
        return updateInfoText;
    }

    /**
     * Шинэчлэлт байвал мэдэгдэл хадгалах
     * @param updateInfoText
     */
    public void setUpdateInfoText(String updateInfoText) {
        this.updateInfoText = updateInfoText;
    }

    /**
     * Хэрэглэгчийн НӨАТын төлөгч эсэхийг оноож өгнө
     * @return
     */
    public boolean isVatPayer() {
        return isVatPayer;
    }

    /**
     * Хэрэглэгчийн НӨАТ төлөгч эсэхийг хадгалж авна
     * @param vatPayer
     */
    public void setVatPayer(boolean vatPayer) {
        isVatPayer = vatPayer;
    }

    /**
     * Хэрэглэгчийн байгууллагын классийн дугаарыг оноож өгнө
     * @return
     */
    public String getClassCode() {
        return classCode;
    }

    /**
     * Хэрэглэгчийн байгууллагын классийн дугаарыг хадгалж авна
     * @param classCode
     */
    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setStore(StoreData store){
        this.store = store;
    }

    public StoreData getStore(){
        return store;
    }

    public void setNewbanner(String newbanner) {this.newbanner = newbanner;}

    public String getNewbanner() {return newbanner;}

    public void setNewbannertext(String newbannertext) {this.newbannertext = newbannertext;}

    public String getNewbannertext() {return newbannertext;}

    public float getSmsprice() {return smsprice;}

}
