/*
 * Holds one result of a data-model check as a serializable bean: the model number, the check's
 * type, number and name, the result text and an int level. The five-argument constructor leaves
 * level at 0, which matches neither LEVEL_WARNING nor LEVEL_ERROR, so setLevel must be called to
 * mark a severity.
 */
package kd.bos.datamodel.metadata.exception;

import java.io.Serializable;

public class DataModelValidatorInfo implements Serializable {

    private static final long serialVersionUID = -4786716744660321208L;

    // 数据模型编号
    private String dataModelNumber;
    // 检查项类型
    private String validatorType;
    // 检查项编号
    private String validatorNumber;
    // 检查项名称
    private String validatorName;
    // 检查结果
    private String result;
    
    /**
     * 提示级别: LEVEL_WARNING 或 LEVEL_ERROR
     */
    private int level;
    
    /**
     * These are the values meant for level, 1 for a warning and 2 for an error; setLevel does not
     * check against them, and getLevel returns whatever int was last set.
     */
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_ERROR = 2;
    
    /**
     * Leaves every string field null and level at 0; the fields are then filled through the
     * setters.
     */
    public DataModelValidatorInfo() {
        
    }
    
    public DataModelValidatorInfo(String dataModelNumber, String validatorType,
            String validatorNumber, String validatorName, String result) {
        super();
        this.dataModelNumber = dataModelNumber;
        this.validatorType = validatorType;
        this.validatorNumber = validatorNumber;
        this.validatorName = validatorName;
        this.result = result;
    }
    
    public String getDataModelNumber() {
        return dataModelNumber;
    }
    public void setDataModelNumber(String dataModelNumber) {
        this.dataModelNumber = dataModelNumber;
    }
    public String getValidatorType() {
        return validatorType;
    }
    public void setValidatorType(String validatorType) {
        this.validatorType = validatorType;
    }
    public String getValidatorNumber() {
        return validatorNumber;
    }
    public void setValidatorNumber(String validatorNumber) {
        this.validatorNumber = validatorNumber;
    }
    public String getValidatorName() {
        return validatorName;
    }
    public void setValidatorName(String validatorName) {
        this.validatorName = validatorName;
    }
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
