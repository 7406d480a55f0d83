/*
 * Carries five string fields, with plain getters and setters and no checks: a menu id, a work type
 * code, a delete-approval value, key data and a returned key.
 */
package com.vallano.eai.rms.onl.vo;

/**
 * RMS 담당업무 결재고정화부속품
 *
 */
public class ApproveVo {
    
    /**
     * Every field starts null and stays null until it is set, so readers must handle a missing
     * value.
     */
    private String menuId;
    private String workTypeCode;
    private String delApproval;
    private String pkData;
    private String returnPk;
    
    public String getMenuId() {
        return menuId;
    }
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    public String getWorkTypeCode() {
        return workTypeCode;
    }
    public void setWorkTypeCode(String workTypeCode) {
        this.workTypeCode = workTypeCode;
    }
    public String getDelApproval() {
        return delApproval;
    }
    public void setDelApproval(String delApproval) {
        this.delApproval = delApproval;
    }
    public String getPkData() {
        return pkData;
    }
    public void setPkData(String pkData) {
        this.pkData = pkData;
    }
    public String getReturnPk() {
        return returnPk;
    }
    public void setReturnPk(String returnPk) {
        this.returnPk = returnPk;
    }
    

}
