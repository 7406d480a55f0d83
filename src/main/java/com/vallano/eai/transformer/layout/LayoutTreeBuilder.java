package com.vallano.eai.transformer.layout;

import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 레이아웃 트리를 생성하는 클래스.
 *
 */
public final class LayoutTreeBuilder {
	private static Logger logger = Logger.getLogger("transformer");
	
    /** Node Listing 을 위한 맵 (key: @see Item#getItemId, value: @see Item) */
    private HashMap nodeMap = new HashMap();

    /** 부모에 연결되지 않은 root 후보 노드 목록 */
    private List rootList = new ArrayList();

    /**
     * 트리 노드를 저장합니다.
     * 
     * @param node 트리 노드 (Item)
     * @throws InvalidNodeException 
     */
    public void addNode(Item node)
            throws InvalidNodeException {
        nodeMap.put(new Integer(node.getItemId()), node);

        // A node added after its parent is attached right away. Otherwise it waits in rootList
        // until buildTree.
        if (node.getParent() == null) { // 아직 부모에 연결되지 않은 노드
            Item parent = (Item) nodeMap.get(new Integer(node.getParentId()));
            if ((parent != null) && (parent != node)) {
                parent.addChild(node);
            } else {
                addCandidateNode(node);
            }
        }
    }

    /**
     * 저장된 모든 트리 노드 개수를 반환합니다. 
     * 
     * @return int 모든 트리 노드 개수
     */
    public int nodeSize() {
        return nodeMap.size();
    }

    /**
     * 최상위 후보 노드를 저장합니다.
     * 
     * @param node 트리 노드 (Item)
     */
    private void addCandidateNode(Item node) {
        rootList.add(node);
    }

    /**
     * 최상위 노드를 반환합니다.
     * 
     * @return Item 최상위 노드 (Item)
     * @throws TreeStructureException 최상위 노드를 찾지 못하거나 중복된 경우 예외를 발생시킴
     * @throws InvalidNodeException 
     */
    private Item rebuildCandidateNode()
            throws TreeStructureException, InvalidNodeException {
        Item rootNode = null;
        int size = rootList.size();
        
        for (int i = 0; i < size; i++) {
            Item node   = (Item) rootList.get(i);
            Item parent = (Item) nodeMap.get(new Integer(node.getParentId()));
    
            // The second pass resolves children that arrived before their parent. A node that is
            // its own parent counts as a root candidate.
            if ((parent != null) && (parent != node)) {
                parent.addChild(node);
            } else if (rootNode == null) {
                rootNode = node;
            } else {
				if(logger.isWarnEnabled()) {
				    logger.warn("========[ rebuildCandidateNode ]=========");
					logger.warn("root node: "+rootNode.getParentId());
					logger.warn("root node: "+rootNode.getName());
					logger.warn("candidate: "+node.getParentId());
					logger.warn("candidate: "+node.getName());
				    logger.warn("========[ rebuildCandidateNode ]=========");
				}
                // More than one node without a resolvable parent makes the tree ambiguous, so the
                // build fails instead of picking one.
                throw new TreeStructureException("The root node of the tree is duplicated.", rootNode);
            }
        }

        if (rootNode == null) {
            throw new TreeStructureException("The root node of the tree could not be found.");
        }

        return rootNode;
    }

    /**
     * 노드 트리를 Build 합니다.
     * 
     * @return Item 최상위 노드 (Item)
     * @throws TreeStructureException 최상위 노드를 찾지 못하거나 중복된 경우 예외를 발생시킴
     * @throws InvalidNodeException 
     */
    public Item buildTree()
            throws TreeStructureException, InvalidNodeException {
        Item rootNode = rebuildCandidateNode();

        return rootNode;
    }
}
