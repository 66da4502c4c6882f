/*
 * Turns entity metadata into DDL statements and appends them, in run order, to a caller-supplied
 * SqlObject list, either to create an entity's table or to add missing columns to an existing one.
 * Both public entry points first take the key column name and type from the first BillEntity in
 * the metadata. They then fill TableAp, ColumnAp, PrimaryKeyAp and IndexAp descriptions whose
 * generate methods produce the SQL text. Ordinary fields become columns of the given table, while
 * multi-language, multi-select basedata and attachment fields are gathered and passed to helpers
 * that create or extend their side tables, and bills with sign operations also get an _SN table.
 * The live table shape is read through AlterTableUtil.getTableSchema, and existsFieldInTableSchema
 * decides which columns still need adding.
 */
package kd.bos.datamodel.metadata.dao;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.dataentity.metadata.database.DbMetadataTable;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.datamodel.meta.element.pdm.ColumnAp;
import kd.bos.datamodel.meta.element.pdm.IndexAp;
import kd.bos.datamodel.meta.element.pdm.PrimaryKeyAp;
import kd.bos.datamodel.meta.element.pdm.RefColumnAp;
import kd.bos.datamodel.meta.element.pdm.TableAp;
import kd.bos.datamodel.pdm.model.DataType;
import kd.bos.db.SqlObject;
import kd.bos.entity.ca.CertRule;
import kd.bos.metadata.dao.AlterTableUtil;
import kd.bos.metadata.dao.IAlterTableUtil;
import kd.bos.metadata.dao.ShardingUtil;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.ITreeEntryEntity;
import kd.bos.metadata.entity.LinkEntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.SubEntryEntity;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IDBField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.mservice.svc.attach.IAttachmentField;

/**
 * Holds no state of its own beyond one constant; every method works only on its arguments and the
 * lists it appends to, so one instance can serve many calls.
 */
public class DMAlterTableUtilImpl implements IAlterTableUtil {

	/**
	 * Primary key column of the side tables this class creates: the multi-language _L table and
	 * each multi-select basedata and attachment table.
	 */
	private static final String FPK_ID = "FPKID";

	/**
	 * Builds CREATE TABLE, primary key and index SQL for one table of an entity, then generates
	 * its side tables and finally the column comments. Statements go into sqlList in the order
	 * they must run: table first, then its constraint, then the fk index, then side tables, then
	 * comments.
	 */
	@Override
	public void genCreateTableSql(EntityMetadata entityMetadata, Entity<?, ?> entity, String tableName,
			List<SqlObject> sqlList, boolean useSharding,String trackParentTableName) {
		// Only the first BillEntity found is used; its key name and type feed every key-like
		// column created below.
		List<Entity<?, ?>> entityList = entityMetadata.getEntitys();
		String pkFieldName = null;
		// When no BillEntity is found, the key column defaults to BIGINT and the key name stays
		// null.
		int pkFieldType = Types.BIGINT;
		for (Entity<?, ?> billEntity : entityList) {
			if (billEntity instanceof BillEntity) {
				pkFieldName = ((BillEntity) billEntity).getPkFieldName();
				// A key type of 0 maps to NVARCHAR, which getPkFieldType turns into NVARCHAR(36);
				// any other value maps to BIGINT.
				pkFieldType = ((BillEntity) billEntity).getPkType() == 0 ? Types.NVARCHAR : Types.BIGINT;
				break;
			}
		}
		TableAp tableAp = new TableAp();
		tableAp.setTableName(tableName);
		//先添加进分表缓存，可以让后面逻辑代码重用分表的表名
		if(useSharding) {
			// The tracking parent table name is passed through only here; the multi-language
			// helper registers its _L table with null instead.
			ShardingUtil.ensureAdd2CurrentRuntimeShardingConfig(entityMetadata, entity, tableName, trackParentTableName);
		}
		// The first column is the owning key. For sub-entries and link entries it comes from the
		// parent: a BillEntity parent keeps the bill key, an EntryEntity parent gives its entry
		// key, any other non-null parent keeps the bill key, and a missing parent returns before
		// anything is added to sqlList.
		if (entity instanceof SubEntryEntity || entity instanceof LinkEntryEntity) {
			// SubEntryEntity、LinkEntryEntity的pk使用父级分录的主键字段
			EntityItem<?> parentItem = entityMetadata.getItemById(entity.getParentId());
			if (!(parentItem instanceof BillEntity)) {
				if (parentItem instanceof EntryEntity) {
					pkFieldName = ((EntryEntity) parentItem).getEntryPkFieldName();
				}
				else {
					// 没找到对应的父级，直接返回
					if (parentItem == null)
						return;
				}
			}
			// The column takes the bill key's type even when its name comes from a parent entry.
			ColumnAp columnAp = getPkFieldType(pkFieldType);
			columnAp.setColumnName(pkFieldName);
			columnAp.setNotNull(true);
			tableAp.getColumns().add(columnAp);
		}
		else {
			// A plain entry that declares an fk field name uses that name for the owning key
			// column instead of the bill key name.
			if (entity instanceof EntryEntity && ((EntryEntity) entity).getFkFieldName() != null)
				pkFieldName = ((EntryEntity) entity).getFkFieldName();
			ColumnAp columnAp = getPkFieldType(pkFieldType);
			columnAp.setColumnName(pkFieldName);
			columnAp.setNotNull(true);
			tableAp.getColumns().add(columnAp);
		}

		// When set, the entry's own key becomes the table's primary key and the owning key column
		// above gets a separate fk index; otherwise the owning key column is the primary key.
		boolean existsEntryPKFieldName = false;
		if (!(entity instanceof MainEntity) && !StringUtils.isEmpty(((EntryEntity) entity).getEntryPkFieldName())) {
			ColumnAp columnAp = getPkFieldType(pkFieldType);
			columnAp.setColumnName(((EntryEntity) entity).getEntryPkFieldName());
			columnAp.setNotNull(true);
			tableAp.getColumns().add(columnAp);
			existsEntryPKFieldName = true;
		}

		// Only the entity's own table gets the sequence column; a different table name passed in
		// for the same entity does not. It is INT NOT NULL DEFAULT 0.
		if (!(entity instanceof MainEntity) && !StringUtils.isEmpty(entity.getKey()) && tableName.equalsIgnoreCase(entity.getTableName())) {
			ColumnAp columnAp = new ColumnAp();
			columnAp.setColunmType(DataType.INT.getValue());
			columnAp.setColumnName(((EntryEntity) entity).getSeqFieldName());
			columnAp.setColumnDef("0");
			columnAp.setNotNull(true);
			tableAp.getColumns().add(columnAp);
		}
		// Tree entries also get a parent-row column of the key type, NOT NULL with default 0.
		if(entity instanceof ITreeEntryEntity) {
			String entryParentPkField=((ITreeEntryEntity) entity).getEntryParentPkFieldName();
			if(StringUtils.isNotBlank(entryParentPkField)) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(entryParentPkField);
				columnAp.setColumnDef("0");
				columnAp.setNotNull(true);
				tableAp.getColumns().add(columnAp);
			}
		}
		// The entity type column is VARCHAR(36) NOT NULL DEFAULT '' and is only added on the
		// bill's own table.
		if (entity instanceof BillEntity && StringUtils.isNotBlank(((BillEntity) entity).getEntityTypeId()) && tableName.equalsIgnoreCase(entity.getTableName())) {
			ColumnAp columnAp = getVarChar36NotNull();
			columnAp.setColumnName(((BillEntity) entity).getEntityTypeId());
			tableAp.getColumns().add(columnAp);
		}
		// These three lists collect fields that are stored outside this table; they drive the
		// side-table helpers after the main table SQL is built.
		List<IAttachmentField> attachmentFields = new ArrayList<IAttachmentField>(6);
		List<MulBasedataField> mulBDFields = new ArrayList<MulBasedataField>(6);
		List<MuliLangTextField> mulLangFields = new ArrayList<MuliLangTextField>(6);
		// 字段注释语句
		ArrayList<String> fieldsCommentSql = new ArrayList<>(6);

		List<EntityItem<?>> entityItem = entity.getItems();

		// Attachment and multi-select basedata fields are never columns here. Named multi-language
		// fields go to the _L table, and only those with isGL true also get a column in this
		// table. Every other field gets one column per DB field, but only when the field belongs
		// to this table name.
		for (EntityItem<?> item : entityItem) {
			if (item instanceof Field) {
				Field<?> field = (Field<?>) item;
				if (field instanceof IAttachmentField) {
					attachmentFields.add((IAttachmentField) field);
					continue;
				}
				if (field instanceof MulBasedataField) {
					mulBDFields.add((MulBasedataField) field);
					continue;
				}

				if (field instanceof MuliLangTextField && !StringUtils.isEmpty(field.getFieldName())) {
					mulLangFields.add((MuliLangTextField) field);
					if (!((MuliLangTextField) field).isGL()) {
						continue;
					}
				}

				if (tableName.equalsIgnoreCase(field.getTableName(entity))) {
					List<IDBField> fields = field.getDBFields();
					for (IDBField idbField : fields) {
						ColumnAp columnAp = getColumnAp(idbField);
						tableAp.getColumns().add(columnAp);
						//生成注释
						idbField.generateFieldsComment(tableName,fieldsCommentSql);
					}
				}
			}
		}
		PrimaryKeyAp primaryKeyAp = new PrimaryKeyAp();
		// The constraint name drops the first two characters of the table name: "t_sal_order"
		// becomes "pk_sal_order". Names of two characters or fewer are used whole, so "ab" becomes
		// "pk_ab".
		String pkName = "pk_" + (tableName.length() > 2 ? tableName.substring(2) : tableName);
		primaryKeyAp.setPk(pkName);
		RefColumnAp pkRef = new RefColumnAp();
		// Picks the primary key column from the flag set above: the entry key when one was added,
		// else the owning key column.
		String colName = existsEntryPKFieldName ? ((EntryEntity) entity).getEntryPkFieldName() : pkFieldName;
		pkRef.setRefId(colName);
		primaryKeyAp.getPkColumnList().add(pkRef);
		tableAp.setPrimaryKey(primaryKeyAp);

		String sqlCreateTable = tableAp.generateCreateSQL();
		// The statement carries no parameters; all names and defaults are already inside the SQL
		// text.
		sqlList.add(new SqlObject(sqlCreateTable, new SqlParameter[] {}));

		// 创建完表之后，创建主键约束
		String constraintSQL = tableAp.generateConstraintSQL();
		sqlList.add(new SqlObject(constraintSQL, new SqlParameter[] {}));

		// 创建索引
		if (existsEntryPKFieldName) {
			// Indexes the owning key column so rows can be found by their parent; for
			// "t_sal_orderentry" the name is "idx_sal_orderentry_fk".
			IndexAp indexAp = new IndexAp();
			String idxName = String.format("idx_%s_fk", (tableName.length() > 2 ? tableName.substring(2) : tableName));
			indexAp.setIndexName(idxName);
			indexAp.setTableName(tableName);
			RefColumnAp idxRef = new RefColumnAp();
			idxRef.setRefId(pkFieldName);
			indexAp.getIndexColumnAps().add(idxRef);
			tableAp.getIndexs().add(indexAp);

			// The index list on tableAp holds only this one index at this point, so the SQL covers
			// just it.
			String sqlFKIndex = tableAp.generateIndexSQL();
			sqlList.add(new SqlObject(sqlFKIndex, new SqlParameter[] {}));

		}

		//生成多语表的sql
		if (mulLangFields.size() > 0 && tableName.equalsIgnoreCase(entity.getTableName())) {
			// 多语字段
			genAlertMulLangTableSQL(entityMetadata, entity, mulLangFields, sqlList, useSharding);
		}
		// 签名表SQL
		if (entity instanceof BillEntity && ((BillEntity) entity).getSignField().size() > 0 && ((CertRule) ((BillEntity) entity).getSignField().get(0)).getSignoperate().size() > 0) {
			genAlertSignTableSQL(entityMetadata, entity, sqlList);
		}
		// 多选基础资料SQL
		if (mulBDFields.size() > 0 && tableName.equalsIgnoreCase(entity.getTableName())) {
			genAlertMulBsdTableSQL(entityMetadata, entity, mulBDFields, sqlList);
		}
		// 附件SQL
		if (attachmentFields.size() > 0 && tableName.equalsIgnoreCase(entity.getTableName())) {
			genAlertAttachmentTableSQL(entityMetadata, entity, attachmentFields, sqlList);
		}
		//发布表
		if (entity instanceof MainEntity && tableName.equalsIgnoreCase(entity.getTableName())) {
			genIssueTableSQL(entityMetadata, entity, sqlList);
		}
		//动态表关系
		if (entity instanceof MainEntity && !StringUtils.isEmpty(tableName) && tableName.equalsIgnoreCase(entity.getTableName())) {
			genAlertTVRelationTableSQL(entityMetadata, entity, sqlList);
		}
		//给字段添加字段注释
		for (String fieldComment:fieldsCommentSql)
			sqlList.add(new SqlObject(fieldComment, new SqlParameter[0]));
	}

	/**
	 * Column shape for the entity type id: VARCHAR(36), NOT NULL, default ''.
	 */
	private ColumnAp getVarChar36NotNull() {
		ColumnAp columnAp = new ColumnAp();
		columnAp.setColunmType(DataType.VARCHAR.getValue());
		columnAp.setColumnLength(36);
		columnAp.setColumnDef("''");
		columnAp.setNotNull(true);
		return columnAp;
	}

	// 新增多语表语句
	private void genAlertMulLangTableSQL(EntityMetadata entityMetadata, Entity<?, ?> entity, List<MuliLangTextField> multiLangFields, List<SqlObject> sqlList, boolean useSharding) {
		// On a new _L table FPKID is NVARCHAR(36) whatever the bill key type is; on an existing
		// table that lacks it, it is added with the bill key type instead.
		String mulLangTablePKField = FPK_ID;// 主键
		String defaultValue = "";
		String pkFieldName = null;
		int pkFieldType = Types.BIGINT;
		int mulLangPkFieldType = Types.NVARCHAR;
		if (StringUtils.isEmpty(entity.getTableName())) {
			return;
		}
		// Repeats the bill key lookup used by the public methods so the owner column here matches
		// the main table's key type.
		for (Entity<?, ?> billEntity : entityMetadata.getEntitys()) {
			if (billEntity instanceof BillEntity) {
				pkFieldName = ((BillEntity) billEntity).getPkFieldName();
				pkFieldType = ((BillEntity) billEntity).getPkType() == 0 ? Types.NVARCHAR : Types.BIGINT;
				break;
			}
		}
		// The side table name is the entity table name plus "_L", for example "t_sal_order" gives
		// "t_sal_order_L".
		String mulLangTableName = entity.getTableName() + "_L";
		// A null schema means the table does not exist, which selects the create branch; a
		// non-null one selects the branch that only adds missing columns.
		DbMetadataTable tableSchema = AlterTableUtil.getTableSchema(entityMetadata.getDBRouteKey(), mulLangTableName, false);
		// pkFieldType can only be NVARCHAR or BIGINT here, so the default always becomes either a
		// one-space string literal or 0 for the NOT NULL owner columns added later by ALTER.
		if (pkFieldType == Types.NVARCHAR) {
			defaultValue = "' '";
		}
		else if (pkFieldType == Types.BIGINT)
			defaultValue = "0";
		TableAp tableAp = new TableAp();
		tableAp.setTableName(mulLangTableName);
		// 表不存在时,先创建表,再添加字段
		if (null == tableSchema) {
			if(useSharding) {
				// The _L table is registered in lower case with no tracking parent.
				ShardingUtil.ensureAdd2CurrentRuntimeShardingConfig(entityMetadata, entity, mulLangTableName.toLowerCase(), null);
			}
			// The table is created with FPKID alone; every other column is added by separate ALTER
			// statements after the primary key constraint.
			ColumnAp pkCol = getPkFieldType(mulLangPkFieldType);
			pkCol.setColumnName(mulLangTablePKField);
			pkCol.setNotNull(true);
			tableAp.getColumns().add(pkCol);

			String sqlCreateTab = tableAp.generateCreateSQL();
			sqlList.add(new SqlObject(sqlCreateTab, new SqlParameter[] {}));

			PrimaryKeyAp primaryKeyAp = new PrimaryKeyAp();
			String pkName = "pk_" + (mulLangTableName.length() > 2 ? mulLangTableName.substring(2) : mulLangTableName);
			primaryKeyAp.setPk(pkName);
			RefColumnAp pkRef = new RefColumnAp();
			pkRef.setRefId(mulLangTablePKField);
			primaryKeyAp.getPkColumnList().add(pkRef);
			tableAp.setPrimaryKey(primaryKeyAp);
			// 创建完表之后，创建主键约束
			String constraintSQL = tableAp.generateConstraintSQL();
			sqlList.add(new SqlObject(constraintSQL, new SqlParameter[] {}));

			// A main entity links its _L rows by the bill key; an entry links them by its entry
			// key.
			if (entity instanceof MainEntity) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(pkFieldName);
				columnAp.setNotNull(true);
				columnAp.setColumnDef(defaultValue);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
			if (!(entity instanceof MainEntity) && !StringUtils.isEmpty(((EntryEntity) entity).getEntryPkFieldName())) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(((EntryEntity) entity).getEntryPkFieldName());
				columnAp.setNotNull(true);
				columnAp.setColumnDef(defaultValue);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}

			ColumnAp fLocaleId = getfLocaleId();
			String sql = tableAp.getAddColumnsSQL(fLocaleId);
			sqlList.add(new SqlObject(sql, new SqlParameter[] {}));

			// The unique index pairs the owner key with FLocaleId, so each record can have at most
			// one row per locale.
			String entryPkId = entity instanceof EntryEntity ? ((EntryEntity) entity).getEntryPkFieldName() : ((BillEntity) entity).getPkFieldName();
			IndexAp indexAp = new IndexAp();
			// No length check is made here: "t_sal_order_L" gives "idx_sal_order_L_0".
			String idxName = "idx_" + mulLangTableName.substring(2) + "_0";
			indexAp.setIndexName(idxName);
			indexAp.setTableName(mulLangTableName);
			RefColumnAp idxRef = new RefColumnAp();
			idxRef.setRefId(entryPkId);
			indexAp.getIndexColumnAps().add(idxRef);
			RefColumnAp idxRef2 = new RefColumnAp();
			idxRef2.setRefId("FLocaleId");
			indexAp.getIndexColumnAps().add(idxRef2);
			indexAp.setUnique(true);
			tableAp.getIndexs().add(indexAp);

			String sqlFKIndex = tableAp.generateIndexSQL();
			sqlList.add(new SqlObject(sqlFKIndex, new SqlParameter[] {}));
		}
		// 表已经存在
		else {
			// 不存在PK字段,增加
			if (!this.existsFieldInTableSchema(tableSchema, mulLangTablePKField)) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(mulLangTablePKField);
				columnAp.setNotNull(true);
				columnAp.setColumnDef(defaultValue);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
			if (entity instanceof MainEntity && !this.existsFieldInTableSchema(tableSchema, pkFieldName)) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(pkFieldName);
				columnAp.setNotNull(true);
				columnAp.setColumnDef(defaultValue);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
			if (!(entity instanceof MainEntity) && !StringUtils.isEmpty(((EntryEntity) entity).getEntryPkFieldName()) && !this.existsFieldInTableSchema(tableSchema, ((EntryEntity) entity).getEntryPkFieldName())) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(((EntryEntity) entity).getEntryPkFieldName());
				columnAp.setNotNull(true);
				columnAp.setColumnDef(defaultValue);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
			if (!this.existsFieldInTableSchema(tableSchema, "FLocaleID")) {
				ColumnAp fLocaleId = getfLocaleId();
				String sql = tableAp.getAddColumnsSQL(fLocaleId);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
		}
		// After a create, tableSchema is still null, so every named field counts as missing and
		// gets its column added.
		for (MuliLangTextField field : multiLangFields) {
			if (StringUtils.isNotEmpty(field.getFieldName()) && !existsFieldInTableSchema(tableSchema, field.getFieldName())) {
				ColumnAp columnAp = getColumnAp(field);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
			// An encrypted field also gets a nullable NCLOB column under its encrypt field name.
			if (field.isEncrypt() && StringUtils.isNotEmpty(field.getEncryptFieldName()) && !existsFieldInTableSchema(tableSchema, field.getEncryptFieldName())) {
				ColumnAp columnAp = getNClob(field.getEncryptFieldName());
				columnAp.setNotNull(false);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
			// A privacy field gets a nullable NCLOB column named after the field plus "_pr", for
			// example "fname" gives "fname_pr".
			if (field.isPrivacyField() && StringUtils.isNotEmpty(field.getFieldName()) && !existsFieldInTableSchema(tableSchema, field.getFieldName() + "_pr")) {
				ColumnAp columnAp = getNClob(field.getFieldName() + "_pr");
				columnAp.setNotNull(false);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
		}
	}

	// 新增签名表语句
	private void genAlertSignTableSQL(EntityMetadata entityMetadata, Entity<?, ?> entity, List<SqlObject> sqlList) {
		// Same bill key lookup as the other helpers; the sign table is keyed by the bill key.
		String pkFieldName = null;
		int pkFieldType = Types.BIGINT;
		if (StringUtils.isEmpty(entity.getTableName())) {
			return;
		}
		for (Entity<?, ?> billEntity : entityMetadata.getEntitys()) {
			if (billEntity instanceof BillEntity) {
				pkFieldName = ((BillEntity) billEntity).getPkFieldName();
				pkFieldType = ((BillEntity) billEntity).getPkType() == 0 ? Types.NVARCHAR : Types.BIGINT;
				break;
			}
		}

		// The sign table name is the entity table name plus "_SN".
		String signTableName = entity.getTableName() + "_SN";
		DbMetadataTable tableSchema = AlterTableUtil.getTableSchema(entityMetadata.getDBRouteKey(), signTableName, false);
		TableAp tableAp = new TableAp();
		tableAp.setTableName(signTableName);
		// Both branches give the columns the same definitions, so a change to one column must be
		// made in both places.
		if (null == tableSchema) {
			ColumnAp pkCol = getPkFieldType(pkFieldType);
			pkCol.setColumnName(pkFieldName);
			pkCol.setNotNull(true);
			tableAp.getColumns().add(pkCol);

			String sqlCreateTab = tableAp.generateCreateSQL();
			sqlList.add(new SqlObject(sqlCreateTab, new SqlParameter[] {}));

			PrimaryKeyAp primaryKeyAp = new PrimaryKeyAp();
			String pkName = "pk_" + (signTableName.length() > 2 ? signTableName.substring(2) : signTableName);
			primaryKeyAp.setPk(pkName);
			RefColumnAp pkRef = new RefColumnAp();
			pkRef.setRefId(pkFieldName);
			primaryKeyAp.getPkColumnList().add(pkRef);
			tableAp.setPrimaryKey(primaryKeyAp);
			// 创建完表之后，创建主键约束
			String constraintSQL = tableAp.generateConstraintSQL();
			sqlList.add(new SqlObject(constraintSQL, new SqlParameter[] {}));

			// FCLEARTEXT is NCLOB NOT NULL, added by ALTER after the table and its constraint
			// exist.
			ColumnAp fCleartext = getNClob("FCLEARTEXT");
			String sqlClearText = tableAp.getAddColumnsSQL(fCleartext);
			sqlList.add(new SqlObject(sqlClearText, new SqlParameter[] {}));

			ColumnAp fSigntext = new ColumnAp();
			fSigntext.setColunmType(DataType.VARCHAR.getValue());
			fSigntext.setColumnLength(500);
			fSigntext.setNotNull(true);
			fSigntext.setColumnName("FSIGNTEXT");
			String sqlSigntext = tableAp.getAddColumnsSQL(fSigntext);
			sqlList.add(new SqlObject(sqlSigntext, new SqlParameter[] {}));

			ColumnAp fUserId = getfUserId();
			String sqlUserId = tableAp.getAddColumnsSQL(fUserId);
			sqlList.add(new SqlObject(sqlUserId, new SqlParameter[] {}));

			IndexAp indexAp = new IndexAp();
			// This name keeps the whole table name: "t_sal_order_SN" gives
			// "idx_t_sal_order_SN_SIGNID".
			String idxName = "idx_" + signTableName + "_SIGNID";
			indexAp.setIndexName(idxName);
			indexAp.setTableName(signTableName);
			RefColumnAp idxRef = new RefColumnAp();
			idxRef.setRefId("FID");
			indexAp.getIndexColumnAps().add(idxRef);
			tableAp.getIndexs().add(indexAp);

			String sqlFKIndex = tableAp.generateIndexSQL();
			sqlList.add(new SqlObject(sqlFKIndex, new SqlParameter[] {}));

		}
		else // 表已经存在
		{
			// 不存在PK字段,增加
			if (!this.existsFieldInTableSchema(tableSchema, pkFieldName)) {
				ColumnAp pkCol = getPkFieldType(pkFieldType);
				pkCol.setColumnName(pkFieldName);
				pkCol.setNotNull(true);
				String sql = tableAp.getAddColumnsSQL(pkCol);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}

			if (!this.existsFieldInTableSchema(tableSchema, "FCLEARTEXT")) {
				ColumnAp fCleartext = getNClob("FCLEARTEXT");
				String sqlClearText = tableAp.getAddColumnsSQL(fCleartext);
				sqlList.add(new SqlObject(sqlClearText, new SqlParameter[] {}));
			}
			if (!this.existsFieldInTableSchema(tableSchema, "FSIGNTEXT")) {
				ColumnAp fSigntext = new ColumnAp();
				fSigntext.setColunmType(DataType.VARCHAR.getValue());
				fSigntext.setColumnLength(500);
				fSigntext.setNotNull(true);
				fSigntext.setColumnName("FSIGNTEXT");
				String sqlSigntext = tableAp.getAddColumnsSQL(fSigntext);
				sqlList.add(new SqlObject(sqlSigntext, new SqlParameter[] {}));
			}
			if (!this.existsFieldInTableSchema(tableSchema, "FUSERID")) {

				ColumnAp fUserId = getfUserId();
				String sqlUserId = tableAp.getAddColumnsSQL(fUserId);
				sqlList.add(new SqlObject(sqlUserId, new SqlParameter[] {}));
			}
		}
	}

	// 新增多选基础资料语句
	private void genAlertMulBsdTableSQL(EntityMetadata entityMetadata, Entity<?, ?> entity, List<MulBasedataField> mulBasedataFields, List<SqlObject> sqlList) {
		// Each multi-select basedata field has its own table holding FPKID, the owner key and
		// FBasedataId.
		String mulBsdTablePKField = FPK_ID;// 主键
		String bsdFKField = "FBasedataId";// 基础资料ID字段
		if (StringUtils.isEmpty(entity.getTableName())) {
			return;
		}
		// Returns without SQL when the root entity is missing or is not a BillEntity, since the
		// key name and type come from it.
		MainEntity rootEntity = entityMetadata.getRootEntity();
		if (rootEntity == null || !(rootEntity instanceof BillEntity)) {
			return;
		}
		String pkFieldName = ((BillEntity) rootEntity).getPkFieldName();
		int pkFieldType = ((BillEntity) rootEntity).getPkType() == 0 ? Types.NVARCHAR : Types.BIGINT;
		String fkFieldName = pkFieldName;

		// Rows of an entry are tied to the entry key rather than the bill key.
		if (entity instanceof EntryEntity) {
			fkFieldName = ((EntryEntity) entity).getEntryPkFieldName();
		}

		// With no owner key column name the tables cannot be linked, so nothing is generated.
		if (StringUtils.isBlank(fkFieldName)) {
			return;
		}
		for (MulBasedataField mulBsdfield : mulBasedataFields) {

			String mulBsdTableName = mulBsdfield.getTableName();
			DbMetadataTable tableSchema = AlterTableUtil.getTableSchema(entityMetadata.getDBRouteKey(), mulBsdTableName, false);
			// 表不存在,则创建表
			if (null != tableSchema || StringUtils.isBlank(mulBsdTableName)) {// 相关表存在
				continue;
			}
			else { // 相关表不存在
				TableAp tableAp = new TableAp();
				tableAp.setTableName(mulBsdTableName);

				// FPKID is BIGINT here regardless of the bill key type.
				ColumnAp pkCol = getPkFieldType(Types.BIGINT);
				pkCol.setColumnName(mulBsdTablePKField);
				pkCol.setNotNull(true);
				tableAp.getColumns().add(pkCol);

				ColumnAp fkCol = getPkFieldType(pkFieldType);
				fkCol.setColumnName(fkFieldName);
				fkCol.setNotNull(true);
				tableAp.getColumns().add(fkCol);

				// The FBasedataId column type comes from the field's DB type through
				// getPkFieldType, so any type it does not list becomes NVARCHAR(36).
				ColumnAp bsdCol = getPkFieldType(mulBsdfield.getFieldDBType());
				bsdCol.setColumnName(bsdFKField);
				bsdCol.setNotNull(true);
				tableAp.getColumns().add(bsdCol);

				String sqlCreateTab = tableAp.generateCreateSQL();
				sqlList.add(new SqlObject(sqlCreateTab, new SqlParameter[] {}));

				PrimaryKeyAp primaryKeyAp = new PrimaryKeyAp();
				String pkName = "pk_" + (mulBsdTableName.length() > 2 ? mulBsdTableName.substring(2) : mulBsdTableName);
				primaryKeyAp.setPk(pkName);
				RefColumnAp pkRef = new RefColumnAp();
				pkRef.setRefId(mulBsdTablePKField);
				primaryKeyAp.getPkColumnList().add(pkRef);
				tableAp.setPrimaryKey(primaryKeyAp);
				// 创建完表之后，创建主键约束
				String constraintSQL = tableAp.generateConstraintSQL();
				sqlList.add(new SqlObject(constraintSQL, new SqlParameter[] {}));

				IndexAp indexAp = new IndexAp();
				// The index on the owner key column reuses the trimmed table name, for example
				// "t_sal_mulbd" gives "idx_sal_mulbd".
				String idxName = "idx_" + (mulBsdTableName.length() > 2 ? mulBsdTableName.substring(2) : mulBsdTableName);
				indexAp.setIndexName(idxName);
				indexAp.setTableName(mulBsdTableName);
				RefColumnAp idxRef = new RefColumnAp();
				idxRef.setRefId(fkFieldName);
				indexAp.getIndexColumnAps().add(idxRef);
				tableAp.getIndexs().add(indexAp);

				String sqlFKIndex = tableAp.generateIndexSQL();
				sqlList.add(new SqlObject(sqlFKIndex, new SqlParameter[] {}));
			}
		}
	}

	// 新增附件表
	private void genAlertAttachmentTableSQL(EntityMetadata entityMetadata, Entity<?, ?> entity, List<IAttachmentField> attachmentFields, List<SqlObject> sqlList) {
		// Attachment tables hold FPKID, the owner key and FBasedataId, which has the bill key
		// type.
		String attachmentTablePKField = FPK_ID;// 主键
		String attFKField = "FBasedataId";// 关联字段
		if (StringUtils.isEmpty(entity.getTableName())) {
			return;
		}
		String pkFieldName = null;
		int pkFieldType = Types.BIGINT;
		String defaultValue = "";
		for (Entity<?, ?> billEntity : entityMetadata.getEntitys()) {
			if (billEntity instanceof BillEntity) {
				pkFieldName = ((BillEntity) billEntity).getPkFieldName();
				pkFieldType = ((BillEntity) billEntity).getPkType() == 0 ? Types.NVARCHAR : Types.BIGINT;
				break;
			}
		}
		// As in the multi-language helper, the default is a one-space literal for NVARCHAR keys
		// and 0 for BIGINT keys.
		if (pkFieldType == Types.NVARCHAR) {
			defaultValue = "' '";
		}
		else if (pkFieldType == Types.BIGINT)
			defaultValue = "0";
		// One table per attachment field. A table that exists, or a blank table name, is skipped
		// without checking its columns.
		for (IAttachmentField attfield : attachmentFields) {
			String attTableName = attfield.getTableName();
			DbMetadataTable tableSchema = AlterTableUtil.getTableSchema(entityMetadata.getDBRouteKey(), attTableName, false);
			// 表不存在,则创建表
			if (null != tableSchema || StringUtils.isBlank(attTableName)) {// 相关表存在
				continue;
			}
			else { // 相关表不存在
				TableAp tableAp = new TableAp();
				tableAp.setTableName(attTableName);

				ColumnAp pkCol = getPkFieldType(Types.BIGINT);
				pkCol.setColumnName(attachmentTablePKField);
				pkCol.setNotNull(true);
				tableAp.getColumns().add(pkCol);

				String sqlCreateTab = tableAp.generateCreateSQL();
				sqlList.add(new SqlObject(sqlCreateTab, new SqlParameter[] {}));

				PrimaryKeyAp primaryKeyAp = new PrimaryKeyAp();
				String pkName = "pk_" + (attTableName.length() > 2 ? attTableName.substring(2) : attTableName);
				primaryKeyAp.setPk(pkName);
				RefColumnAp pkRef = new RefColumnAp();
				pkRef.setRefId(attachmentTablePKField);
				primaryKeyAp.getPkColumnList().add(pkRef);
				tableAp.setPrimaryKey(primaryKeyAp);
				// 创建完表之后，创建主键约束
				String constraintSQL = tableAp.generateConstraintSQL();
				sqlList.add(new SqlObject(constraintSQL, new SqlParameter[] {}));

				// The owner column is the bill key for a main entity and the entry key for an
				// entry; no index is created on it.
				if (entity instanceof MainEntity) {
					ColumnAp columnAp = getPkFieldType(pkFieldType);
					columnAp.setColumnName(pkFieldName);
					columnAp.setNotNull(true);
					columnAp.setColumnDef(defaultValue);
					String sql = tableAp.getAddColumnsSQL(columnAp);
					sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
				}
				if (!(entity instanceof MainEntity) && !StringUtils.isEmpty(((EntryEntity) entity).getEntryPkFieldName())) {
					ColumnAp columnAp = getPkFieldType(pkFieldType);
					columnAp.setColumnName(((EntryEntity) entity).getEntryPkFieldName());
					columnAp.setNotNull(true);
					columnAp.setColumnDef(defaultValue);
					String sql = tableAp.getAddColumnsSQL(columnAp);
					sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
				}
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(attFKField);
				columnAp.setNotNull(true);
				columnAp.setColumnDef(defaultValue);
				String sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));

			}

		}
	}

	// 新增发布表
	private void genIssueTableSQL(EntityMetadata entityMetadata, Entity<?, ?> entity, List<SqlObject> sqlList) {
		// 此功能目前不支持

	}

	// 动态表关系
	private void genAlertTVRelationTableSQL(EntityMetadata entityMetadata, Entity<?, ?> entity, List<SqlObject> sqlList) {
		// 此功能目前不支持
	}

	/**
	 * FUSERID column of the sign table: VARCHAR(20) NOT NULL with no default.
	 */
	private ColumnAp getfUserId() {
		ColumnAp fUserId = new ColumnAp();
		fUserId.setColunmType(DataType.VARCHAR.getValue());
		fUserId.setColumnLength(20);
		fUserId.setNotNull(true);
		fUserId.setColumnName("FUSERID");
		return fUserId;
	}

	/**
	 * NOT NULL NCLOB; callers that build encrypted or privacy columns switch it to nullable.
	 */
	private ColumnAp getNClob(String colname) {
		ColumnAp columnAp = new ColumnAp();
		columnAp.setColunmType(DataType.NCLOB.getValue());
		columnAp.setNotNull(true);
		columnAp.setColumnName(colname);
		return columnAp;
	}

	/**
	 * FLocaleID column of the _L table: VARCHAR(10) NOT NULL DEFAULT ''.
	 */
	private ColumnAp getfLocaleId() {
		ColumnAp fLocaleId = new ColumnAp();
		fLocaleId.setColumnName("FLocaleID");
		fLocaleId.setColunmType(DataType.VARCHAR.getValue());
		fLocaleId.setColumnLength(10);
		fLocaleId.setNotNull(true);
		fLocaleId.setColumnDef("''");
		return fLocaleId;
	}

	/**
	 * Adds only what tableSchema lacks: key columns, entity type, entry key, tree parent and
	 * sequence columns, then one or more columns per field, and the side tables. Column comments
	 * are appended to the caller's fieldsCommentSql list and are not emitted into sqlList here.
	 */
	@Override
	public void genAlterTableSql(EntityMetadata entityMetadata, Entity<?, ?> entity, DbMetadataTable tableSchema,
			String tableName, List<SqlObject> sqlList, boolean useSharding, boolean isExtMeta, ArrayList<String> fieldsCommentSql) {
		// Returns with nothing added when either the entity's own table name or the target table
		// name is empty.
		if (StringUtils.isEmpty(entity.getTableName()) || StringUtils.isEmpty(tableName)) {
			return;
		}
		String sql = "";
		List<Entity<?, ?>> entityList = entityMetadata.getEntitys();
		String pkFieldName = null;
		int pkFieldType = Types.BIGINT;
		for (Entity<?, ?> billEntity : entityList) {
			if (billEntity instanceof BillEntity) {
				pkFieldName = ((BillEntity) billEntity).getPkFieldName();
				pkFieldType = ((BillEntity) billEntity).getPkType() == 0 ? Types.NVARCHAR : Types.BIGINT;
				break;
			}
		}

		// Same parent lookup as genCreateTableSql: the owner key name may come from a parent
		// entry, and a missing parent ends the call with no SQL.
		if (entity instanceof SubEntryEntity || entity instanceof LinkEntryEntity) {
			// SubEntryEntity、LinkEntryEntity的pk使用父级分录的主键字段
			EntityItem<?> parentItem = entityMetadata.getItemById(entity.getParentId());
			if (!(parentItem instanceof BillEntity)) {
				if (parentItem instanceof EntryEntity) {
					pkFieldName = ((EntryEntity) parentItem).getEntryPkFieldName();
				}
				else {
					// 没找到对应的父级，直接返回
					if (parentItem == null)
						return;
				}
			}
		}
		TableAp tableAp = new TableAp();
		tableAp.setTableName(tableName);

		// 不存在PK字段,增加
		if (!this.existsFieldInTableSchema(tableSchema, pkFieldName)) {
			if (!StringUtils.isEmpty(pkFieldName)) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(pkFieldName);
				columnAp.setNotNull(true);
				sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
				// Comment strings have the form "COMMENT ON COLUMN t_sal_order.fid IS 'fid';",
				// using the column name as its own comment text.
				fieldsCommentSql.add(String.format("COMMENT ON COLUMN %1$s.%2$s IS '%3$s';", tableName, pkFieldName, pkFieldName));
			}
		}
		if (entity instanceof MainEntity) {
			// The entity type column is added only on the bill's own table, only when the id is
			// non-blank and only when the schema lacks it.
			if (entity instanceof BillEntity && !existsFieldInTableSchema(tableSchema, ((BillEntity) entity).getEntityTypeId()) && StringUtils.isNotBlank(((BillEntity) entity).getEntityTypeId())
					&& tableName.equalsIgnoreCase(entity.getTableName())) {
				String entityTypeId = ((BillEntity) entity).getEntityTypeId();
				ColumnAp columnAp = getVarChar36NotNull();
				columnAp.setColumnName(entityTypeId);
				sql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
				fieldsCommentSql.add(String.format("COMMENT ON COLUMN %1$s.%2$s IS '%3$s';", tableName, entityTypeId, entityTypeId));
			}
		}
		else {
			// Any entity that is not a MainEntity is read as an EntryEntity here.
			String entryPkField = ((EntryEntity) entity).getEntryPkFieldName();
			String entrySeqField = ((EntryEntity) entity).getSeqFieldName();
			if (!this.existsFieldInTableSchema(tableSchema, entryPkField) && !StringUtils.isEmpty(entryPkField)) {
				ColumnAp columnAp = getPkFieldType(pkFieldType);
				columnAp.setColumnName(entryPkField);
				columnAp.setNotNull(true);
				sql = tableAp.getAddColumnsSQL(columnAp);
				fieldsCommentSql.add(String.format("COMMENT ON COLUMN %1$s.%2$s IS '%3$s';", tableName, entryPkField, entryPkField));
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
			if (entity instanceof ITreeEntryEntity) {
				String entryParentPkField = ((ITreeEntryEntity) entity).getEntryParentPkFieldName();
				if (!this.existsFieldInTableSchema(tableSchema, entryParentPkField) && !StringUtils.isEmpty(entryParentPkField)) {
					ColumnAp columnAp = getPkFieldType(pkFieldType);
					columnAp.setColumnName(entryParentPkField);
					columnAp.setNotNull(true);
					sql = tableAp.getAddColumnsSQL(columnAp);
					fieldsCommentSql.add(String.format("COMMENT ON COLUMN %1$s.%2$s IS '%3$s';", tableName, entryParentPkField, entryParentPkField));
					sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
				}
			}
			// As in create, the sequence column goes only on the entity's own table, INT NOT NULL
			// DEFAULT 0.
			if (!StringUtils.isEmpty(entrySeqField) && !this.existsFieldInTableSchema(tableSchema, entrySeqField) && tableName.equalsIgnoreCase(entity.getTableName())) {
				ColumnAp columnAp = new ColumnAp();
				columnAp.setColunmType(DataType.INT.getValue());
				columnAp.setColumnName(entrySeqField);
				columnAp.setColumnDef("0");
				columnAp.setNotNull(true);
				sql = tableAp.getAddColumnsSQL(columnAp);
				fieldsCommentSql.add(String.format("COMMENT ON COLUMN %1$s.%2$s IS '%3$s';", tableName, entrySeqField, entrySeqField));
				sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
			}
		}
		List<MuliLangTextField> mulLangFields = new ArrayList<MuliLangTextField>();
		List<MulBasedataField> mulBDFields = new ArrayList<MulBasedataField>();
		List<IAttachmentField> attachmentFields = new ArrayList<IAttachmentField>();

		List<Field<?>> listFields = new ArrayList<Field<?>>();

		List<EntityItem<?>> entityItem = entity.getItems();

		// For extension metadata only fields marked isExt are considered, so base fields are
		// neither added nor passed to the side-table helpers.
		for (EntityItem<?> item : entityItem) {
			if (item instanceof Field) {
				Field<?> itemField = (Field<?>) item;
				if (isExtMeta && !itemField.isExt()) {
					continue;
				}
				listFields.add(itemField);
			}
		}

		// The multi-language check comes first here, and with no field-name test, before the
		// attachment and basedata checks; non-GL multi-language fields get no column in this
		// table.
		for (Field<?> field : listFields) {
			if (field instanceof MuliLangTextField) {
				mulLangFields.add((MuliLangTextField) field);
				if (!((MuliLangTextField) field).isGL()) {
					continue;
				}
			}
			if (field instanceof IAttachmentField) {
				attachmentFields.add((IAttachmentField) field);
				continue;
			}
			if (field instanceof MulBasedataField) {
				mulBDFields.add((MulBasedataField) field);
				continue;
			}
			// A field stored in a different table of the entity is skipped for this table name.
			if (!tableName.equalsIgnoreCase(field.getTableName(entity)))
				continue;
			List<IDBField> dbFields = field.getDBFields();
			for (IDBField dbField : dbFields) {
				// Each DB field of the field is checked and added on its own, so a partly present
				// field gets only its missing parts.
				addAlterTableField(tableSchema, tableName, sqlList, fieldsCommentSql, tableAp, dbField);
			}
		}
		// 多语字段
		if (mulLangFields.size() > 0 && tableName.equalsIgnoreCase(entity.getTableName())) {
			genAlertMulLangTableSQL(entityMetadata, entity, mulLangFields, sqlList, useSharding);
		}
		// 签名表SQL
		if (entity instanceof BillEntity && ((BillEntity) entity).getSignField().size() > 0 && ((CertRule) ((BillEntity) entity).getSignField().get(0)).getSignoperate().size() > 0) {
			genAlertSignTableSQL(entityMetadata, entity, sqlList);
		}
		// 多选基础资料SQL
		if (mulBDFields.size() > 0 && tableName.equalsIgnoreCase(entity.getTableName())) {
			genAlertMulBsdTableSQL(entityMetadata, entity, mulBDFields, sqlList);
		}
		// 附件SQL
		if (attachmentFields.size() > 0 && tableName.equalsIgnoreCase(entity.getTableName())) {
			genAlertAttachmentTableSQL(entityMetadata, entity, attachmentFields, sqlList);
		}
		// 发布表
		if (entity instanceof MainEntity && tableName.equalsIgnoreCase(entity.getTableName())) {
			genIssueTableSQL(entityMetadata, entity, sqlList);
		}
	}

	/**
	 * Adds one DB field's column plus its encrypted and privacy companions, each only if the
	 * schema lacks it. The companion checks run even when the main column already exists.
	 */
	private void addAlterTableField(DbMetadataTable tableSchema, String tableName, List<SqlObject> sqlList, ArrayList<String> fieldsCommentSql, TableAp tableAp, IDBField dbField) {
		// A DB field with no name gets no column and no companions.
		if (StringUtils.isEmpty(dbField.getFieldName()))
			return;
		if (!this.existsFieldInTableSchema(tableSchema, dbField.getFieldName())) {
			ColumnAp columnAp = getColumnAp(dbField);
			try {
				String colSql = tableAp.getAddColumnsSQL(columnAp);
				sqlList.add(new SqlObject(colSql, new SqlParameter[] {}));
				//生成注释
				dbField.generateFieldsComment(tableName, fieldsCommentSql);
			}
			catch (Exception e) {
				// Any exception from building the column SQL or its comment is rethrown unchecked,
				// so it stops the whole statement generation.
				throw new RuntimeException(e);
			}
		}
		if (dbField.isEncrypt() && !existsFieldInTableSchema(tableSchema, dbField.getEncryptFieldName())) {
			ColumnAp columnAp = getNClob(dbField.getEncryptFieldName());
			columnAp.setNotNull(false);
			String sql = tableAp.getAddColumnsSQL(columnAp);
			sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
		}
		if (dbField.isPrivacyField() && !existsFieldInTableSchema(tableSchema, dbField.getFieldName() + "_pr")) {
			ColumnAp columnAp = getNClob(dbField.getFieldName() + "_pr");
			columnAp.setNotNull(false);
			String sql = tableAp.getAddColumnsSQL(columnAp);
			sqlList.add(new SqlObject(sql, new SqlParameter[] {}));
		}
	}

	/**
	 * Maps a JDBC type code to a key-style column: BIGINT and INTEGER get no length, VARCHAR and
	 * NVARCHAR get length 36. Any other code falls back to NVARCHAR(36), so Types.DECIMAL would
	 * come back as NVARCHAR(36).
	 */
	private ColumnAp getPkFieldType(int pkInt) {
		ColumnAp columnAp = new ColumnAp();
		DataType pkFieldType = null;
		switch (pkInt) {
		case Types.BIGINT:
			pkFieldType = DataType.BIGINT;
			break;
		case Types.INTEGER:
			pkFieldType = DataType.INT;
			break;
		case Types.VARCHAR:
			pkFieldType = DataType.VARCHAR;
			columnAp.setColumnLength(36);
			break;
		case Types.NVARCHAR:
			pkFieldType = DataType.NVARCHAR;
			columnAp.setColumnLength(36);
			break;
		default:
			pkFieldType = DataType.NVARCHAR;
			columnAp.setColumnLength(36);
			break;
		}
		columnAp.setColunmType(pkFieldType.getValue());
		return columnAp;
	}

	/**
	 * Builds the field's own column from its DB type, under the field's name; the encrypted and
	 * privacy copies are built with getNClob. Defaults and nullability follow the type.
	 */
	private ColumnAp getColumnAp(IDBField field) {
		// defVal is written into the column definition as-is or wrapped in quotes, depending on
		// the type below.
		ColumnAp columnAp = new ColumnAp();
		String defVal = field.getDBDefValue();
		String fieldName = field.getFieldName();
		DataType columnType = DataType.fromSqlType(field.getFieldDBType());

		// String types quote the default, so "abc" becomes 'abc', and are NOT NULL. BIGINT gets a
		// trimmed default and NOT NULL only when a default is given. INTEGER is always NOT NULL.
		// LOB and XML types are nullable with no default. Code 2022 sets nothing, and every other
		// type is quoted and NOT NULL.
		switch (field.getFieldDBType()) {
		case Types.NVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
			defVal = String.format("'%s'", defVal);
			columnAp.setColumnDef(defVal);
			columnAp.setNotNull(true);
			break;
		case Types.BIGINT:
			if (StringUtils.isNotBlank(defVal)) {
				columnAp.setColumnDef(defVal.trim());
				columnAp.setNotNull(true);
			}
			break;
		case Types.INTEGER:
			if (StringUtils.isNotBlank(defVal)) {
				columnAp.setColumnDef(defVal.trim());
			}
			columnAp.setNotNull(true);
			break;
		case Types.BLOB:
		case Types.SQLXML:
		case Types.NCLOB:
			columnAp.setNotNull(false);
			break;
		case 2022:
			break;
		default:
			defVal = String.format("'%s'", defVal);
			columnAp.setNotNull(true);
			columnAp.setColumnDef(defVal);
			break;
		}
		// Length is the field length except for two cases. For BIGINT it is the scale. For DECIMAL
		// it is the precision, and the scale goes into the column precision, so precision 23 and
		// scale 10 give length 23 and column precision 10.
		int length = field.getFieldLen();
		if (field.getFieldDBType() == Types.BIGINT) {
			length = field.getScale();
		}
		else if (field.getFieldDBType() == Types.DECIMAL) {
			length = field.getPrecision();
			columnAp.setColumnPrecision(field.getScale());
		}
		columnAp.setColumnLength(length);
		columnAp.setColumnName(fieldName);
		// The column type comes from DataType.fromSqlType, while nullability and default come from
		// the raw code in the switch above.
		columnAp.setColunmType(columnType.getValue());
		return columnAp;
	}

	/**
	 * Returns false when the schema is null or the name is empty. So callers treat an absent table
	 * as missing every column, and an empty name is never found.
	 */
	private static boolean existsFieldInTableSchema(DbMetadataTable tableSchema, String fieldName) {
		boolean exists = false;
		if (tableSchema != null && !StringUtils.isEmpty(fieldName)) {
			// Only the boolean result is used; the column looked up into the RefObject is
			// discarded.
			exists = tableSchema.getColumns().TryGetValue(fieldName, new RefObject<DbMetadataColumn>(null));
		}
		return exists;
	}
}
