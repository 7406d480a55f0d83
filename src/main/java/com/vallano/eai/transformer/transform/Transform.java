/*
 * Holds one transform definition in memory: its name, description, last update date, one target
 * layout, the source layouts it reads and the ordered list of transform items (rules) that fill
 * the target. Source layouts are stored twice, in a map keyed by layout name for lookup and in a
 * list for positional access and display order. addSourceLayout fills both, so both views stay in
 * step. summary and toString build text views, and toString hands each rule's line to
 * TransformItem.toString.
 */
package com.vallano.eai.transformer.transform;

import com.vallano.eai.transformer.dao.LoadingUnit;
import com.vallano.eai.transformer.layout.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * transform 정보를 저장한다.
 */
public class Transform extends LoadingUnit {

    /**
     * Key strings for the target and source layouts; nothing in this class reads them.
     */
    public static final String TARGET_LAYOUT = "TGT_LAYOUT"; //$NON-NLS-1$
    public static final String SOURCE_LAYOUT = "SRC_LAYOUT"; //$NON-NLS-1$

    private String name;
    private String description;
    private String lastUpdateDate;
    private Layout targetLayout;
    /**
     * Source layouts keyed by layout name; a later layout with the same name replaces the earlier
     * one here.
     */
    private Map sourceLayoutMap;
    /**
     * The same layouts in insertion order, with duplicates kept, so this list can hold more
     * entries than the map.
     */
    private List sourceLayoutList;
    private List transformItemList;

    /**
     * Transform 생성자
     */
    public Transform() {
        // The no-argument form starts with an empty name rather than null, so summary and toString
        // print an empty name.
        this(""); //$NON-NLS-1$
    }

    /**
     * Transform 생성자
     * @param name Transform 명
     */
    public Transform(String name) {
        this.name = name;
        // The three collections are created only here and have no setters, so their getters never
        // return null.
        sourceLayoutMap = new HashMap();
        sourceLayoutList = new ArrayList();
        transformItemList = new ArrayList();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setTargetLayout(Layout targetLayout) {
        this.targetLayout = targetLayout;
    }

    public Layout getTargetLayout() {
        return targetLayout;
    }

    /**
     * A layout whose name repeats an earlier one hides that earlier one from name lookup and from
     * getSourceLayouts, but both still appear by index and in summary.
     */
    public void addSourceLayout(Layout layout) {
        sourceLayoutMap.put(layout.getName(), layout);
        sourceLayoutList.add(layout);
    }

    /**
     * Iterates the HashMap's values, so the order is not insertion order; use getSourceLayout(int)
     * when order matters.
     */
    public Iterator getSourceLayouts() {
        return sourceLayoutMap.values().iterator();
    }

    public Layout getSourceLayout(String name) {
        return (Layout) sourceLayoutMap.get(name);
    }

    public Layout getSourceLayout(int idx) {
        return (Layout) sourceLayoutList.get(idx);
    }

    /**
     * Counts distinct names from the map, while getSourceLayout(int) indexes the list; the two
     * agree only when names are unique.
     */
    public int getSourceLayoutCount() {
        return sourceLayoutMap.size();
    }

    public Iterator getSourceLayoutNames() {
        return sourceLayoutMap.keySet().iterator();
    }

    public void addTransformItem(TransformItem item) {
        transformItemList.add(item);
    }

    /**
     * Returns the live list, so a caller's changes alter this transform.
     */
    public List getTransformItemList() {
        return transformItemList;
    }

    public TransformItem getTransformItem(int idx) {
        return (TransformItem) transformItemList.get(idx);
    }

    public int getTransformItemCount() {
        return transformItemList.size();
    }

    /**
     * 요약 문자열을 만든다.
     * @return
     */
    public String summary() {
        StringBuffer sb = new StringBuffer();
        // Example: name T1, sources A and B, target C give "Transform (T1) from (,A,B) to (C)",
        // because every source name is written after a comma.
        sb.append("Transform (").append(name).append(") "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        sb.append("from ("); //$NON-NLS-1$
        for (int i = 0; i < sourceLayoutList.size(); i++) {
            sb.append("," + ((Layout) sourceLayoutList.get(i)).getName()); //$NON-NLS-1$
        }
        sb.append(") to ("); //$NON-NLS-1$

        if (this.targetLayout != null) {
            sb.append(targetLayout.getName());
        }
        sb.append(")"); //$NON-NLS-1$

        // Each rule goes on its own line as resultItemPath = instruction.
        for (int i = 0; i < transformItemList.size(); i++) {
            TransformItem transformItem = (TransformItem) transformItemList.get(i);

            sb.append("\n   Transform Rule Expression : ").append( //$NON-NLS-1$
                transformItem.getResultItemPath()).append(" = ") //$NON-NLS-1$
                .append(transformItem.getInstruction());
        }

        return sb.toString();
    }

    public String toString(String tab) {
        StringBuffer sb = new StringBuffer();

        sb.append(tab);
        sb.append("+ Transform[name=").append(name); //$NON-NLS-1$
        sb.append(", description=").append(description); //$NON-NLS-1$

        // source Layout
        for (int i = 0; i < sourceLayoutList.size(); i++) {
            sb.append(", ") //$NON-NLS-1$
                .append("source[").append(i).append("]=") //$NON-NLS-1$ //$NON-NLS-2$
                .append(((Layout) sourceLayoutList.get(i)).getName());
        }

        // target Layout
        if (targetLayout != null) {
            // The target is left out when unset, so this works before setTargetLayout is called.
            sb.append(", target=").append(targetLayout.getName());
        }

        sb.append("]");

        for (int i = 0; i < transformItemList.size(); i++) {
            // Each item gets the tab doubled, so a tab of four spaces puts eight spaces before the
            // item text.
            sb
                .append("\n    - ").append( //$NON-NLS-1$
                    ((TransformItem) transformItemList.get(i))
                        .toString(tab + tab));
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(""); //$NON-NLS-1$
    }
}
