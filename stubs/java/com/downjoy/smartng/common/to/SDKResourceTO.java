/* Stand-in for the platform's common library (com.downjoy.smartng.common): an SDK library or resource
 * as the platform's server lists it. */
package com.downjoy.smartng.common.to;

import java.util.Date;

public class SDKResourceTO {
    private Long id;
    private Integer version;
    private Date createdDate;
    private String name;
    private String filePath;
    private Integer type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
