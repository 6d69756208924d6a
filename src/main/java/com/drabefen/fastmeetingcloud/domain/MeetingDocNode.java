/*
 * Tree node for a document listing: each node keeps a parent link, an ordered child list and
 * string ids for itself and its parent, plus an expanded flag and a directory flag. Level, root,
 * ancestor and collapsed-ancestor questions are answered by walking parent links upward, so they
 * depend on setParent having been called. addNode only appends to the child list and does not set
 * the child's parent, so both links must be made by the caller.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

public class MeetingDocNode{
    private String title;
    private MeetingDocNode parent = null;
    private List<MeetingDocNode> childrens = new ArrayList<MeetingDocNode>();
    private int icon = -1;
    /**
     * Nodes start expanded and marked as directories.
     */
    private boolean isExplaned = true;
    private String parentId = null;
    private String curId = null;
    private boolean isDir = true;

    public MeetingDocNode(String title,String parentId,String curId,int icon){
        this.title = title;
        this.parentId = parentId;
        this.icon = icon;
        this.curId = curId;
    }
    /**
     * 添加子节点
     */
    public void addNode(MeetingDocNode node){
        // No equals is overridden here, so the duplicate check compares identity, and the scan
        // makes each add linear in the child count.
        if(!childrens.contains(node)){
            childrens.add(node);
        }
    }
    /**
     * 删除一个子节点
     * @param node 要删除的子节点
     */
    public void removeNode(MeetingDocNode node){
        if(childrens.contains(node))
            childrens.remove(node);
    }
    /**
     * 删除指定位置的节点
     */
    public void removeNode(int index){
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        childrens.remove(index);
    }
    /**
     * 清除所有子节点
     */
    public void clears(){
        childrens.clear();
    }
    /**
     * 是否为根节点
     */
    public boolean isRoot(){
        return parent == null;
    }
    /**
     * 判断是否有祖先节点被折叠
     */
    public boolean isParentCollapsed(){
        // True as soon as any ancestor is not expanded; a root, or a node whose whole parent chain
        // is expanded, gives false.
        if(parent == null) return false;
        if(!parent.isExplaned()) return true;
        return parent.isParentCollapsed();
    }
    /**
     * 是否为叶子节点
     */
    public boolean isLeaf(){
        return childrens.size() < 1;
    }
    /**
     * 给定节点是否为当前节点的祖先节点
     */
    public boolean isParent(MeetingDocNode node){
        if(parent == null)return false;
        if(parent.equals(node))return true;
        return parent.isParent(node);
    }
    /**
     * 返回当前节点的层级level
     */
    public int getLevel(){
        // Counts parent links up to the root: a root is 0, its child 1, a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
    /**
     * set--get
     */
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public MeetingDocNode getParent() {
        return parent;
    }
    public void setParent(MeetingDocNode parent) {
        this.parent = parent;
    }
    public List<MeetingDocNode> getChildrens() {
        // Returns the live list, so changes made by the caller alter this node's children.
        return childrens;
    }
    public int getIcon() {
        return icon;
    }
    public void setIcon(int icon) {
        this.icon = icon;
    }
    public boolean isExplaned() {
        return isExplaned;
    }
    public void setExplaned(boolean isExplaned) {
        this.isExplaned = isExplaned;
    }
    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    public String getCurId() {
        return curId;
    }
    public void setCurId(String curId) {
        this.curId = curId;
    }
    public boolean isDir() {
        return isDir;
    }
    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }


}
