/*
 * Mutable record describing one FTP listing entry with a name, type code, link target,
 * modification date and size, plus a readable toString.
 */
package com.drabefen.fastmeetingcloud;

import java.util.Date;

public class FtpFileEntry {
    public final static int FILE = 0;
    public final static int DIRECTORY = 1;
    public final static int LINK = 2;
    /**
     * Defaults to 0, which equals FILE, until setType is called; other values are kept as given.
     */
    private int type;
    private String name = null;
    private String link = null;
    private Date modifiedDate = null;
    /**
     * -1 marks a size that was never set.
     */
    private long size = -1;

    /**
     * 文件链接
     * @return
     */
    public String getLink() {
        return link;
    }

    /**
     * 最后修改时间
     * @return
     */
    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * 名字
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 大小
     * @return
     */
    public long getSize() {
        return size;
    }

    /**
     * 类型
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * 文件链接
     * @param link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 最后修改时间
     * @param modifiedDate
     */
    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * 名字
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 大小
     * @param size
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 类型
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // For name "a.txt", type FILE and size 10 this gives the class name followed by "
        // [name=a.txt, type=FILE, size=10, modifiedDate=null]".
        final StringBuffer sb = new StringBuffer();
        // getClass() reports a subclass's name when called on one.
        sb.append(getClass().getName());
        sb.append(" [name=");
        sb.append(name);
        sb.append(", type=");
        // Only LINK entries print the link field; codes outside 0 to 2 print UNKNOWN.
        if (type == FILE)
            sb.append("FILE");
        else if (type == DIRECTORY)
            sb.append("DIRECTORY");
        else if (type == LINK) {
            sb.append("LINK");
            sb.append(", link=");
            sb.append(link);
        } else
            sb.append("UNKNOWN");
        sb.append(", size=");
        sb.append(size);
        sb.append(", modifiedDate=");
        sb.append(modifiedDate);
        sb.append("]");
        return sb.toString();
    }
}
