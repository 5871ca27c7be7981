package com.torromex.db.bean;

/**
 * The Long id and the int Id are separate fields. They have different setters, and only id has a
 * getter; the int setter fills both.
 */
public class HomeTabBean {
    private Long id;
    private String NameEN;
    private String NameCN;
    private int Sequence;
    private int Id;

    public Long getId() {
        return this.id;
    }

    /**
     * This overload fills the int field Id and the Long id that getId returns.
     */
    public void setId(int Id_) {
        this.Id = Id_;
        this.id = (long) Id_;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNameEN() {
        return NameEN;
    }

    public void setNameEN(String nameEn) {
        NameEN = nameEn;
    }

    public String getNameCN() {
        return NameCN;
    }

    public void setNameCN(String nameCn) {
        NameCN = nameCn;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }
}
