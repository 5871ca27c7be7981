/*
 * Describes one tab by name, material id, sort value and source, all settable after construction.
 */
package com.torromex.db.bean;

public class TBkTabBean {

    /**
     * As the only constructor, it means Java adds no no-arg one, so every instance must be built
     * with all four values.
     */
    public TBkTabBean(String name, int materialId, int sort, String source) {
        Name = name;
        MaterialId = materialId;
        Sort = sort;
        Source = source;
    }

    private String Name;
    private int MaterialId;
    private int Sort;
    private String Source;


    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getMaterialId() {
        return this.MaterialId;
    }

    public void setMaterialId(int MaterialId) {
        this.MaterialId = MaterialId;
    }

    public int getSort() {
        return this.Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }
}
