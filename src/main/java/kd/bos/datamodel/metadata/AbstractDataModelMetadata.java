/*
 * Holds the header properties of a data model and writes them into a DataModelDesignMeta, so the
 * model can be stored as a design-time record. The setDesignMeta overloads all end in the
 * three-argument form. The one- and two-argument forms pass false, so the target also receives
 * this object's id, master id, creation date and creator. Getters marked with
 * SimplePropertyAttribute are the properties the metadata framework reads and writes, and the
 * number is always kept in lower case.
 */
package kd.bos.datamodel.metadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.metadata.exception.DataModelValidatorInfo;
import kd.bos.isv.ISVService;
import kd.bos.metadata.AbstractMetadata;

public class AbstractDataModelMetadata extends AbstractMetadata {
    private String product;
    private String number;
    private long creator;
    private Date createdDate;
    private long version;
    private LocaleString name;
    private LocaleString description;
    private long industry;
    /**
     * Starts empty and has no setter; callers add validator entries to the list returned by
     * getValidatorInfos, which is this same list.
     */
    private List<DataModelValidatorInfo> validatorInfos = new ArrayList<>(10);

    public DataModelDesignMeta convertMDesignMeta(String xml, DataModelDesignMeta designMeta) {
        return null;
    }

    public DataModelDesignMeta convertToDDesignMeta(String xml, DataModelDesignMeta designMeta) {
        return null;
    }

    protected void setDesignMeta(DataModelDesignMeta designMeta, String dataXml, boolean updateFromDesignMeta) {
        // When updateFromDesignMeta is true, the identity and creation fields already on
        // designMeta are kept, so an existing record keeps its id and creator.
        if (!updateFromDesignMeta) {
            designMeta.setId(getId());
            designMeta.setMasterId(getMasterId());
            designMeta.setCreatedDate(getCreatedDate());
            designMeta.setCreator(getCreator());
        }
        // The bizapp id flows whichever way has a value: a non-null id here overwrites the
        // target's, otherwise this object takes the target's, so both end up holding the same id.
        if (getBizappId() != null)
            designMeta.setBizappId(getBizappId());
        else
            setBizappId(designMeta.getBizappId());
        // The modification date and modifier are stamped on every call, from the clock and from
        // the user of the current RequestContext.
        designMeta.setModifyDate(new Date());
        designMeta.setModifierId(RequestContext.get().getCurrUserId());
        // A null or blank dataXml leaves whatever XML designMeta already holds, which is the case
        // the javadoc allows when a schema object exists.
        if (StringUtils.isNotBlank(dataXml))
            designMeta.setDataXml(dataXml);
        // When updating from a design record, the ISV is taken from the ISV service's current info
        // instead of from this object.
        designMeta.setIsv(updateFromDesignMeta ? ISVService.getISVInfo().getId() : this.getIsv());
        designMeta.setType(this.getDevType());
        // Localized strings are flattened to the single value getLocaleValue returns; a missing
        // name or description becomes an empty string.
        designMeta.setName(this.getName() == null ? "" : this.getName().getLocaleValue());
        designMeta.setNumber(this.getNumber());
        designMeta.setProduct(this.getProduct());
        // The stored version is a fresh millisecond timestamp on each call, not this object's
        // version field.
        designMeta.setVersion(System.currentTimeMillis());
        designMeta.setDescription(this.getDescription() == null ? "" : this.getDescription().getLocaleValue());
        designMeta.setIndustry(this.getIndustry());
    }

    /**
     * 生成设计态实体对象
     *
     * @param designMeta
     * @param dataXml 如果有模式对象，dataXml可以为null
     */
    protected void setDesignMeta(DataModelDesignMeta designMeta, String dataXml) {
        setDesignMeta(designMeta, dataXml, false);
    }

    public void setDesignMeta(DataModelDesignMeta designMeta) {
        setDesignMeta(designMeta, null);
    }

    /**
     * do nothing
     */
    public void endInit() {

    }

    @SimplePropertyAttribute
    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    @SimplePropertyAttribute
    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    @SimplePropertyAttribute
    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @SimplePropertyAttribute
    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @SimplePropertyAttribute
    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        // Lower-cases with the English locale so the result does not depend on the default locale;
        // for example "Sales_Order" becomes "sales_order". Null is stored as null.
        if (number != null)
            number = number.toLowerCase(Locale.ENGLISH);
        this.number = number;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    @SimplePropertyAttribute
    public LocaleString getDescription() {
        return description;
    }

    public void setDescription(LocaleString description) {
        this.description = description;
    }

    public IDataEntityType getDesingerMetaType() {
        return null;
    }

    @Override
    public IDataEntityType getDesingerMetaLType() {
        return null;
    }

    public List<DataModelValidatorInfo> getValidatorInfos() {
        return validatorInfos;
    }

    @SimplePropertyAttribute
    public long getIndustry() {
        return industry;
    }

    public void setIndustry(long industry) {
        this.industry = industry;
    }
}
