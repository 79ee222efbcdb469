package cn.brivalio.middleware.model;

import android.content.ContentValues;

/**
 * 本地数据库中的一条 SDK 资源 (库或资源文件).
 */
public class ResourceTO {
    private int id;
    private Integer version;
    private long createdDate;
    private String name;
    private String filePath;
    private Integer type;

    public void setId(int id) {
        this.id = id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("version", version);
        values.put("created_date", createdDate);
        values.put("name", name);
        values.put("file_path", filePath);
        values.put("type", type);
        return values;
    }
}
