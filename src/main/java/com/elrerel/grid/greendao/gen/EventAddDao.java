/*
 * Maps EventAdd objects to rows of the SQLite table EVENT_ADD for greenDAO, whose AbstractDao
 * calls the methods here when entities are inserted, updated, loaded or keyed. Each of the 32
 * columns has a fixed ordinal in Properties. That ordinal fixes the column's place in the CREATE
 * TABLE statement, its bind index (ordinal plus one) in both bindValues methods and its cursor
 * column (offset plus ordinal) in both readEntity methods. Plain String fields pass straight
 * through as TEXT, while the nine list fields go through per-field converters: toJson on write and
 * fromJson on read. SQLite fills the _id column on insert, and updateKeyAfterInsert copies it back
 * into the entity.
 */
package com.elrerel.grid.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elrerel.grid.bean.request.EventAdd;
import com.elrerel.grid.bean.request.EventReport;
import com.elrerel.grid.util.InvolvedOrgJsonConverter;
import com.elrerel.grid.util.InvolvedPlaceJsonConverter;
import com.elrerel.grid.util.InvolvedRiverJsonConverter;
import com.elrerel.grid.util.InvolvedUserJsonConverter;
import com.elrerel.grid.util.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EVENT_ADD".
 */
public class EventAddDao extends AbstractDao<EventAdd, Long> {

    /**
     * Unquoted table name. createTable and dropTable write the quoted name "EVENT_ADD" inline
     * instead of reading this constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "EVENT_ADD";

    /**
     * Properties of entity EventAdd, mapping each field to its column.
     */
    public static class Properties {
        /**
         * Ordinal 0 is a Long marked as primary key, and its column is named _id rather than ID.
         * This matches the INTEGER PRIMARY KEY AUTOINCREMENT column in createTable, which lets
         * SQLite assign the value when the parameter is left unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal must equal the column's position in createTable, because binding uses
         * ordinal plus one and reading uses offset plus ordinal. For example, Name is bound at
         * index 2 and read at offset + 1.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property EventAddress = new Property(2, String.class, "eventAddress", false, "EVENT_ADDRESS");
        public final static Property EventLng = new Property(3, String.class, "eventLng", false, "EVENT_LNG");
        public final static Property EventLat = new Property(4, String.class, "eventLat", false, "EVENT_LAT");
        public final static Property EventType = new Property(5, String.class, "eventType", false, "EVENT_TYPE");
        public final static Property ReportAddress = new Property(6, String.class, "reportAddress", false, "REPORT_ADDRESS");
        public final static Property ReportLng = new Property(7, String.class, "reportLng", false, "REPORT_LNG");
        public final static Property ReportLat = new Property(8, String.class, "reportLat", false, "REPORT_LAT");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property SaveTime = new Property(10, String.class, "saveTime", false, "SAVE_TIME");
        public final static Property Sec = new Property(11, String.class, "sec", false, "SEC");
        public final static Property Flag = new Property(12, String.class, "flag", false, "FLAG");
        public final static Property MainType = new Property(13, String.class, "mainType", false, "MAIN_TYPE");
        /**
         * Voice through Files (ordinals 14 to 18) are declared as String although the entity holds
         * List<String>. The column holds the text made by the matching converter, so a query on
         * these properties compares against that whole text, not against single list elements.
         */
        public final static Property Voice = new Property(14, String.class, "voice", false, "VOICE");
        public final static Property Video = new Property(15, String.class, "video", false, "VIDEO");
        public final static Property Video_cover = new Property(16, String.class, "video_cover", false, "VIDEO_COVER");
        public final static Property Image = new Property(17, String.class, "image", false, "IMAGE");
        public final static Property Files = new Property(18, String.class, "files", false, "FILES");
        /**
         * Ordinals 19 to 21 and 26 hold lists of EventReport.InvolvedUser, InvolvedOrg,
         * InvolvedPlace and InvolvedRiver objects, also stored as converter text in TEXT columns.
         */
        public final static Property InvolvedUsers = new Property(19, String.class, "involvedUsers", false, "INVOLVED_USERS");
        public final static Property InvolvedOrgs = new Property(20, String.class, "involvedOrgs", false, "INVOLVED_ORGS");
        public final static Property InvolvedPlaces = new Property(21, String.class, "involvedPlaces", false, "INVOLVED_PLACES");
        public final static Property HappenTime = new Property(22, String.class, "happenTime", false, "HAPPEN_TIME");
        public final static Property Scale = new Property(23, String.class, "scale", false, "SCALE");
        public final static Property InvolveNumber = new Property(24, String.class, "involveNumber", false, "INVOLVE_NUMBER");
        public final static Property DealType = new Property(25, String.class, "dealType", false, "DEAL_TYPE");
        public final static Property InvolvedRiver = new Property(26, String.class, "involvedRiver", false, "INVOLVED_RIVER");
        public final static Property Citypart_name = new Property(27, String.class, "citypart_name", false, "CITYPART_NAME");
        public final static Property Citypart_code = new Property(28, String.class, "citypart_code", false, "CITYPART_CODE");
        public final static Property Citypart_table = new Property(29, String.class, "citypart_table", false, "CITYPART_TABLE");
        public final static Property Citypart_cdepcode = new Property(30, String.class, "citypart_cdepcode", false, "CITYPART_CDEPCODE");
        /**
         * The last ordinal is 31, so a full row spans 32 columns: readEntity reads up to offset +
         * 31 and bindValues binds up to index 32.
         */
        public final static Property Citypart_cdepname = new Property(31, String.class, "citypart_cdepname", false, "CITYPART_CDEPNAME");
    }

    /**
     * There is one converter instance per list column, created with the DAO. Both bindValues
     * methods use it through toJson and both readEntity methods through fromJson. A value written
     * by a field's toJson is read back by that same field's converter.
     */
    private final StringListConverter voiceConverter = new StringListConverter();
    private final StringListConverter videoConverter = new StringListConverter();
    private final StringListConverter video_coverConverter = new StringListConverter();
    private final StringListConverter imageConverter = new StringListConverter();
    private final StringListConverter filesConverter = new StringListConverter();
    /**
     * These four converters handle the types nested in EventReport. Each converter's element type
     * is fixed by the getter and setter it is paired with.
     */
    private final InvolvedUserJsonConverter involvedUsersConverter = new InvolvedUserJsonConverter();
    private final InvolvedOrgJsonConverter involvedOrgsConverter = new InvolvedOrgJsonConverter();
    private final InvolvedPlaceJsonConverter involvedPlacesConverter = new InvolvedPlaceJsonConverter();
    private final InvolvedRiverJsonConverter involvedRiverConverter = new InvolvedRiverJsonConverter();

    /**
     * Passes only the DaoConfig, so AbstractDao is given no DaoSession.
     */
    public EventAddDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the DaoSession to AbstractDao.
     */
    public EventAddDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "EVENT_ADD"
        // (...), so calling it on a database that already has the table does nothing instead of
        // failing. With false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, since both readEntity methods
        // read columns by position from offset, not by name; inserting a column in the middle
        // would shift every later read. Only _id is INTEGER; every other column, including the
        // list columns, is TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_ADD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"EVENT_ADDRESS\" TEXT," + // 2: eventAddress
                "\"EVENT_LNG\" TEXT," + // 3: eventLng
                "\"EVENT_LAT\" TEXT," + // 4: eventLat
                "\"EVENT_TYPE\" TEXT," + // 5: eventType
                "\"REPORT_ADDRESS\" TEXT," + // 6: reportAddress
                "\"REPORT_LNG\" TEXT," + // 7: reportLng
                "\"REPORT_LAT\" TEXT," + // 8: reportLat
                "\"DESCRIPTION\" TEXT," + // 9: description
                "\"SAVE_TIME\" TEXT," + // 10: saveTime
                "\"SEC\" TEXT," + // 11: sec
                "\"FLAG\" TEXT," + // 12: flag
                "\"MAIN_TYPE\" TEXT," + // 13: mainType
                "\"VOICE\" TEXT," + // 14: voice
                "\"VIDEO\" TEXT," + // 15: video
                "\"VIDEO_COVER\" TEXT," + // 16: video_cover
                "\"IMAGE\" TEXT," + // 17: image
                "\"FILES\" TEXT," + // 18: files
                "\"INVOLVED_USERS\" TEXT," + // 19: involvedUsers
                "\"INVOLVED_ORGS\" TEXT," + // 20: involvedOrgs
                "\"INVOLVED_PLACES\" TEXT," + // 21: involvedPlaces
                "\"HAPPEN_TIME\" TEXT," + // 22: happenTime
                "\"SCALE\" TEXT," + // 23: scale
                "\"INVOLVE_NUMBER\" TEXT," + // 24: involveNumber
                "\"DEAL_TYPE\" TEXT," + // 25: dealType
                "\"INVOLVED_RIVER\" TEXT," + // 26: involvedRiver
                "\"CITYPART_NAME\" TEXT," + // 27: citypart_name
                "\"CITYPART_CODE\" TEXT," + // 28: citypart_code
                "\"CITYPART_TABLE\" TEXT," + // 29: citypart_table
                "\"CITYPART_CDEPCODE\" TEXT," + // 30: citypart_cdepcode
                "\"CITYPART_CDEPNAME\" TEXT);"); // 31: citypart_cdepname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "EVENT_ADD", which succeeds even when the
        // table is absent. False yields DROP TABLE "EVENT_ADD", which fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_ADD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EventAdd entity) {
        // A field that is null in this entity is simply skipped, not bound. Clearing first makes
        // sure every skipped parameter is NULL rather than a value left from an earlier use of the
        // same statement.
        stmt.clearBindings();
 
        // The id is bound only when set. When it is null, parameter 1 stays NULL, the
        // AUTOINCREMENT column lets SQLite choose the key, and updateKeyAfterInsert then copies
        // that key back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows the same pattern: the bind index is the property ordinal plus
        // one, and a null value leaves its parameter NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String eventAddress = entity.getEventAddress();
        if (eventAddress != null) {
            stmt.bindString(3, eventAddress);
        }

        String eventLng = entity.getEventLng();
        if (eventLng != null) {
            stmt.bindString(4, eventLng);
        }

        String eventLat = entity.getEventLat();
        if (eventLat != null) {
            stmt.bindString(5, eventLat);
        }

        String eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindString(6, eventType);
        }

        String reportAddress = entity.getReportAddress();
        if (reportAddress != null) {
            stmt.bindString(7, reportAddress);
        }

        String reportLng = entity.getReportLng();
        if (reportLng != null) {
            stmt.bindString(8, reportLng);
        }

        String reportLat = entity.getReportLat();
        if (reportLat != null) {
            stmt.bindString(9, reportLat);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(11, saveTime);
        }

        String sec = entity.getSec();
        if (sec != null) {
            stmt.bindString(12, sec);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(13, flag);
        }

        String mainType = entity.getMainType();
        if (mainType != null) {
            stmt.bindString(14, mainType);
        }
 
        // A list is turned into one string before binding. A null list leaves the column NULL, but
        // an empty list still goes through toJson, so it is stored as that converter's text rather
        // than as NULL.
        List<String> voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(15, voiceConverter.toJson(voice));
        }
 
        List<String> video = entity.getVideo();
        if (video != null) {
            stmt.bindString(16, videoConverter.toJson(video));
        }
 
        List<String> video_cover = entity.getVideo_cover();
        if (video_cover != null) {
            stmt.bindString(17, video_coverConverter.toJson(video_cover));
        }
 
        List<String> image = entity.getImage();
        if (image != null) {
            stmt.bindString(18, imageConverter.toJson(image));
        }
 
        List<String> files = entity.getFiles();
        if (files != null) {
            stmt.bindString(19, filesConverter.toJson(files));
        }
 
        // The involved lists use element types nested in EventReport. Their converters turn each
        // whole list into one string for the TEXT columns at indices 20, 21 and 22, and 27 for
        // rivers.
        List<EventReport.InvolvedUser> involvedUsers = entity.getInvolvedUsers();
        if (involvedUsers != null) {
            stmt.bindString(20, involvedUsersConverter.toJson(involvedUsers));
        }
 
        List<EventReport.InvolvedOrg> involvedOrgs = entity.getInvolvedOrgs();
        if (involvedOrgs != null) {
            stmt.bindString(21, involvedOrgsConverter.toJson(involvedOrgs));
        }
 
        List<EventReport.InvolvedPlace> involvedPlaces = entity.getInvolvedPlaces();
        if (involvedPlaces != null) {
            stmt.bindString(22, involvedPlacesConverter.toJson(involvedPlaces));
        }

        // happenTime, scale, involveNumber and dealType are plain strings bound at indices 23 to
        // 26. Whatever text the entity holds is stored as given, with no format check here.
        String happenTime = entity.getHappenTime();
        if (happenTime != null) {
            stmt.bindString(23, happenTime);
        }

        String scale = entity.getScale();
        if (scale != null) {
            stmt.bindString(24, scale);
        }

        String involveNumber = entity.getInvolveNumber();
        if (involveNumber != null) {
            stmt.bindString(25, involveNumber);
        }

        String dealType = entity.getDealType();
        if (dealType != null) {
            stmt.bindString(26, dealType);
        }
 
        // involvedRiver sits between dealType and citypart_name in ordinal order, so its index 27
        // is apart from the other involved lists. Any new field must keep this position consistent
        // with Properties and createTable.
        List<EventReport.InvolvedRiver> involvedRiver = entity.getInvolvedRiver();
        if (involvedRiver != null) {
            stmt.bindString(27, involvedRiverConverter.toJson(involvedRiver));
        }

        String citypart_name = entity.getCitypart_name();
        if (citypart_name != null) {
            stmt.bindString(28, citypart_name);
        }

        String citypart_code = entity.getCitypart_code();
        if (citypart_code != null) {
            stmt.bindString(29, citypart_code);
        }

        String citypart_table = entity.getCitypart_table();
        if (citypart_table != null) {
            stmt.bindString(30, citypart_table);
        }

        String citypart_cdepcode = entity.getCitypart_cdepcode();
        if (citypart_cdepcode != null) {
            stmt.bindString(31, citypart_cdepcode);
        }

        String citypart_cdepname = entity.getCitypart_cdepname();
        if (citypart_cdepname != null) {
            // Index 32 is the last parameter, matching ordinal 31 and the final column in
            // createTable.
            stmt.bindString(32, citypart_cdepname);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventAdd entity) {
        // This is the same binding sequence as the DatabaseStatement version above, but on
        // Android's SQLiteStatement. The two must stay identical in indices, conversions and null
        // handling, or rows written through one would not match those written through the other.
        stmt.clearBindings();
 
        // As above, a null id leaves parameter 1 NULL so SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String eventAddress = entity.getEventAddress();
        if (eventAddress != null) {
            stmt.bindString(3, eventAddress);
        }

        String eventLng = entity.getEventLng();
        if (eventLng != null) {
            stmt.bindString(4, eventLng);
        }

        String eventLat = entity.getEventLat();
        if (eventLat != null) {
            stmt.bindString(5, eventLat);
        }

        String eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindString(6, eventType);
        }

        String reportAddress = entity.getReportAddress();
        if (reportAddress != null) {
            stmt.bindString(7, reportAddress);
        }

        String reportLng = entity.getReportLng();
        if (reportLng != null) {
            stmt.bindString(8, reportLng);
        }

        String reportLat = entity.getReportLat();
        if (reportLat != null) {
            stmt.bindString(9, reportLat);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(11, saveTime);
        }

        String sec = entity.getSec();
        if (sec != null) {
            stmt.bindString(12, sec);
        }

        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(13, flag);
        }

        String mainType = entity.getMainType();
        if (mainType != null) {
            stmt.bindString(14, mainType);
        }
 
        List<String> voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(15, voiceConverter.toJson(voice));
        }
 
        List<String> video = entity.getVideo();
        if (video != null) {
            stmt.bindString(16, videoConverter.toJson(video));
        }
 
        List<String> video_cover = entity.getVideo_cover();
        if (video_cover != null) {
            stmt.bindString(17, video_coverConverter.toJson(video_cover));
        }
 
        List<String> image = entity.getImage();
        if (image != null) {
            stmt.bindString(18, imageConverter.toJson(image));
        }
 
        List<String> files = entity.getFiles();
        if (files != null) {
            stmt.bindString(19, filesConverter.toJson(files));
        }
 
        List<EventReport.InvolvedUser> involvedUsers = entity.getInvolvedUsers();
        if (involvedUsers != null) {
            stmt.bindString(20, involvedUsersConverter.toJson(involvedUsers));
        }
 
        List<EventReport.InvolvedOrg> involvedOrgs = entity.getInvolvedOrgs();
        if (involvedOrgs != null) {
            stmt.bindString(21, involvedOrgsConverter.toJson(involvedOrgs));
        }
 
        List<EventReport.InvolvedPlace> involvedPlaces = entity.getInvolvedPlaces();
        if (involvedPlaces != null) {
            stmt.bindString(22, involvedPlacesConverter.toJson(involvedPlaces));
        }
 
        String happenTime = entity.getHappenTime();
        if (happenTime != null) {
            stmt.bindString(23, happenTime);
        }
 
        String scale = entity.getScale();
        if (scale != null) {
            stmt.bindString(24, scale);
        }
 
        String involveNumber = entity.getInvolveNumber();
        if (involveNumber != null) {
            stmt.bindString(25, involveNumber);
        }
 
        String dealType = entity.getDealType();
        if (dealType != null) {
            stmt.bindString(26, dealType);
        }
 
        // The river list is converted and bound at index 27 here too, keeping the same slot as in
        // the other bindValues.
        List<EventReport.InvolvedRiver> involvedRiver = entity.getInvolvedRiver();
        if (involvedRiver != null) {
            stmt.bindString(27, involvedRiverConverter.toJson(involvedRiver));
        }
 
        String citypart_name = entity.getCitypart_name();
        if (citypart_name != null) {
            stmt.bindString(28, citypart_name);
        }
 
        String citypart_code = entity.getCitypart_code();
        if (citypart_code != null) {
            stmt.bindString(29, citypart_code);
        }
 
        String citypart_table = entity.getCitypart_table();
        if (citypart_table != null) {
            stmt.bindString(30, citypart_table);
        }
 
        String citypart_cdepcode = entity.getCitypart_cdepcode();
        if (citypart_cdepcode != null) {
            stmt.bindString(31, citypart_cdepcode);
        }
 
        // The final parameter, index 32, is bound only when citypart_cdepname is non-null, as in
        // the other method.
        String citypart_cdepname = entity.getCitypart_cdepname();
        if (citypart_cdepname != null) {
            stmt.bindString(32, citypart_cdepname);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0. isNull is checked first, so a NULL key comes
        // back as null instead of going through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventAdd readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-arguments constructor, so the argument order must
        // match both that constructor's parameters and the column order. Each column is checked
        // with isNull first, so a NULL column gives a null field and a NULL list column gives a
        // null list without calling fromJson. For example, with offset 0 the voice text in column
        // 14 goes to voiceConverter.fromJson; with offset 5 the same field is read from column 19.
        EventAdd entity = new EventAdd(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // eventLng
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // eventLat
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // eventType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reportAddress
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // reportLng
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reportLat
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // saveTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sec
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // flag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mainType
            cursor.isNull(offset + 14) ? null : voiceConverter.fromJson(cursor.getString(offset + 14)), // voice
            cursor.isNull(offset + 15) ? null : videoConverter.fromJson(cursor.getString(offset + 15)), // video
            cursor.isNull(offset + 16) ? null : video_coverConverter.fromJson(cursor.getString(offset + 16)), // video_cover
            cursor.isNull(offset + 17) ? null : imageConverter.fromJson(cursor.getString(offset + 17)), // image
            cursor.isNull(offset + 18) ? null : filesConverter.fromJson(cursor.getString(offset + 18)), // files
            cursor.isNull(offset + 19) ? null : involvedUsersConverter.fromJson(cursor.getString(offset + 19)), // involvedUsers
            cursor.isNull(offset + 20) ? null : involvedOrgsConverter.fromJson(cursor.getString(offset + 20)), // involvedOrgs
            cursor.isNull(offset + 21) ? null : involvedPlacesConverter.fromJson(cursor.getString(offset + 21)), // involvedPlaces
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // happenTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // scale
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // involveNumber
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // dealType
            cursor.isNull(offset + 26) ? null : involvedRiverConverter.fromJson(cursor.getString(offset + 26)), // involvedRiver
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // citypart_name
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // citypart_code
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // citypart_table
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // citypart_cdepcode
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // citypart_cdepname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventAdd entity, int offset) {
        // Refills an existing entity in place instead of creating one, using the same column
        // positions and null checks as the constructor form. Every field is overwritten, so a
        // field whose column is NULL becomes null even if the entity held a value before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventLng(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventLat(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReportAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReportLng(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReportLat(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSaveTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSec(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFlag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMainType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Text from each list column goes back through the converter of the same field that wrote
        // it. Any non-NULL text is handed to fromJson as it is, so how unreadable text is handled
        // depends on that converter.
        entity.setVoice(cursor.isNull(offset + 14) ? null : voiceConverter.fromJson(cursor.getString(offset + 14)));
        entity.setVideo(cursor.isNull(offset + 15) ? null : videoConverter.fromJson(cursor.getString(offset + 15)));
        entity.setVideo_cover(cursor.isNull(offset + 16) ? null : video_coverConverter.fromJson(cursor.getString(offset + 16)));
        entity.setImage(cursor.isNull(offset + 17) ? null : imageConverter.fromJson(cursor.getString(offset + 17)));
        entity.setFiles(cursor.isNull(offset + 18) ? null : filesConverter.fromJson(cursor.getString(offset + 18)));
        entity.setInvolvedUsers(cursor.isNull(offset + 19) ? null : involvedUsersConverter.fromJson(cursor.getString(offset + 19)));
        entity.setInvolvedOrgs(cursor.isNull(offset + 20) ? null : involvedOrgsConverter.fromJson(cursor.getString(offset + 20)));
        entity.setInvolvedPlaces(cursor.isNull(offset + 21) ? null : involvedPlacesConverter.fromJson(cursor.getString(offset + 21)));
        entity.setHappenTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setScale(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setInvolveNumber(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDealType(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setInvolvedRiver(cursor.isNull(offset + 26) ? null : involvedRiverConverter.fromJson(cursor.getString(offset + 26)));
        entity.setCitypart_name(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCitypart_code(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCitypart_table(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCitypart_cdepcode(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCitypart_cdepname(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EventAdd entity, long rowId) {
        // Receives the row id of the new row. Since _id is declared INTEGER PRIMARY KEY, SQLite
        // makes the row id and the _id value the same, so the entity now carries the key it was
        // stored under; returning that value gives AbstractDao the key as well.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventAdd entity) {
        // Returns null for a null entity, and also returns null when the entity's id has not been
        // set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EventAdd entity) {
        // True only when the id field is non-null, for example after updateKeyAfterInsert has
        // stored the row id. An entity whose id is null reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored entities of this type may be changed
        // through update calls, not only inserted and deleted.
        return true;
    }
    
}
