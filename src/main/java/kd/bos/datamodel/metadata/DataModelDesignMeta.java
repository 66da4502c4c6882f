/*
 * Design-time record of a data model, stored as one database row. Each getter's
 * SimplePropertyAttribute names the column alias and JDBC type the ORM uses for that property.
 * AbstractDataModelMetadata.setDesignMeta fills it from a metadata object, turning the localized
 * name and description into single strings and stamping the modifier, modify date and a
 * millisecond version.
 */
package kd.bos.datamodel.metadata;

import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.AbstractDesignMeta;

public class DataModelDesignMeta extends AbstractDesignMeta {
    private String masterId;
    private String product;
    private String bizappId;
    private String number;
    private String name;
    private long modifierId;
    private Date modifyDate;
    private long creator;
    private Date createdDate;
    private long version;
    private String isv;
    private String type;
    /**
     * Boxed and starts at 0, so a record that never sets it stores 0, while setIndex(null) leaves
     * it null.
     */
    private Integer index = 0;
    private String description;
    private long industry;

    @SimplePropertyAttribute(alias = "FPRODUCT",dbType = Types.VARCHAR)
    public String getProduct() {
        return product;
    }
    public void setProduct(String product) {
        this.product = product;
    }
    @SimplePropertyAttribute(alias = "FBIZAPPID",dbType = Types.VARCHAR)
    public String getBizappId() {
        return bizappId;
    }
    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    /**
     * Overrides the number of AbstractDesignMeta so the FNUMBER alias applies; setDesignMeta
     * copies the metadata number, which is already lower case there.
     */
    @Override
    @SimplePropertyAttribute(alias = "FNUMBER", dbType = Types.VARCHAR)
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Holds one locale's text, not a LocaleString, and NVARCHAR keeps non-ASCII names; it is an
     * empty string when the metadata had no name.
     */
    @SimplePropertyAttribute(alias = "FNAME", dbType = Types.NVARCHAR)
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @SimplePropertyAttribute(alias = "FMODIFYDATE", dbType = Types.VARCHAR)
    public Date getModifyDate() {
        return modifyDate;
    }
    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
    /**
     * Filled with the current request user's id on each setDesignMeta call.
     */
    @SimplePropertyAttribute(alias = "FMODIFIERID", dbType = Types.VARCHAR)
    public long getModifierId() {
        return modifierId;
    }
    public void setModifierId(long modifierId) {
        this.modifierId = modifierId;
    }

    /**
     * The creator, creation date, id and master id are copied from the metadata only when not
     * updating from an existing design record.
     */
    @SimplePropertyAttribute(alias = "FCREATOR", dbType = Types.BIGINT)
    public long getCreator() {
        return creator;
    }
    public void setCreator(long creator) {
        this.creator = creator;
    }

    @SimplePropertyAttribute(alias = "FCREATEDATE", dbType = Types.VARCHAR)
    public Date getCreatedDate() {
        return createdDate;
    }
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Written by setDesignMeta as System.currentTimeMillis, so a later save gives a larger value
     * unless the clock goes back.
     */
    @SimplePropertyAttribute(alias = "FVERSION", dbType = Types.BIGINT)
    public long getVersion() {
        return version;
    }
    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * The ISV id comes from the ISV service when updating from a design record, and otherwise from
     * the metadata's own value.
     */
    @SimplePropertyAttribute(alias = "FISV", dbType = Types.VARCHAR)
    public String getIsv() {
        return isv;
    }
    public void setIsv(String isv) {
        this.isv = isv;
    }

    @SimplePropertyAttribute(alias = "FMASTERID", dbType = Types.VARCHAR)
    public String getMasterId() {
        return masterId;
    }
    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /**
     * Set from the metadata's dev type.
     */
    @SimplePropertyAttribute(alias = "FTYPE", dbType = Types.VARCHAR)
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    @SimplePropertyAttribute(alias = "FINDEX", dbType = Types.INTEGER)
    public Integer getIndex() {
        return index;
    }
    public void setIndex(Integer index) {
        this.index = index;
    }

    @SimplePropertyAttribute(alias = "FDESCRIPTION", dbType = Types.NVARCHAR)
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The industry id is copied unchanged from the metadata.
     */
    @SimplePropertyAttribute(alias = "FINDUSTRY", dbType = Types.BIGINT)
    public long getIndustry() {
        return industry;
    }

    public void setIndustry(long industry) {
        this.industry = industry;
    }
}
