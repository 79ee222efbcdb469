/* Stand-in for the platform's common library (com.downjoy.smartng.common): a platform user. */
package com.downjoy.smartng.common.to;

public class UserTO {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
