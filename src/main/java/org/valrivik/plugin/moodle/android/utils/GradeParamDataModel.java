/*
 * Pairs one grade with an integer cell type; the grade is fixed at construction, while the cell
 * type can be changed afterwards through its setter.
 */
package org.valrivik.plugin.moodle.android.utils;

import org.valrivik.plugin.moodle.thrift.MoodleGrade2;

public class GradeParamDataModel {
    private int cellType;
    private MoodleGrade2 grade;

    public GradeParamDataModel(int cellType, MoodleGrade2 grade) {
        this.cellType = cellType;
        this.grade = grade;
    }

    public int getCellType() {
        return cellType;
    }

    public MoodleGrade2 getGrade() {
        return grade;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }
}
