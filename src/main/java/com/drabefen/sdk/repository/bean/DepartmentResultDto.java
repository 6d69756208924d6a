package com.drabefen.sdk.repository.bean;

import java.util.ArrayList;

/**
 * Answer of the web API's department query: a code and the company's department tree.
 */
public class DepartmentResultDto {
    private int code;
    private SubDepartments result;

    public int getCode() {
        return code;
    }

    public SubDepartments getResult() {
        return result;
    }

    /** A department with its sub-departments; the member count is set by the contact screens. */
    public static class SubDepartments {
        private int depId;
        private String depName;
        private ArrayList<SubDepartments> subDepartments;
        private int currentDepartmentNumber;

        public int getDepId() {
            return depId;
        }

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public ArrayList<SubDepartments> getSubDepartments() {
            return subDepartments;
        }

        public void setSubDepartments(ArrayList<SubDepartments> subDepartments) {
            this.subDepartments = subDepartments;
        }

        public int getCurrentDepartmentNumber() {
            return currentDepartmentNumber;
        }

        public void setCurrentDepartmentNumber(int currentDepartmentNumber) {
            this.currentDepartmentNumber = currentDepartmentNumber;
        }
    }
}
