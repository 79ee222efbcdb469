/* Stand-in for the platform's common library (com.downjoy.smartng.common): a game server. */
package com.downjoy.smartng.common.to;

public class GameServerTO {
    private long id;
    private String name;
    private int seqNum;
    private String serverHost;
    private int port;
    private int limitUser;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setLimitUser(int limitUser) {
        this.limitUser = limitUser;
    }
}
