/*
 * Wraps one DOM Document that only the static factories can set, since the constructor is private:
 * one parses a string, one parses a stream and one makes an empty document. Lookups run a
 * depth-first search by node name from the root element, and text is read with getTextContent,
 * which joins all descendant text. Building goes through opCreatRoot and then opCreatElement on
 * this document; opToString serializes the whole document through a Transformer, while the static
 * helpers work on any Node or build detached elements.
 */
package com.evdatia.cloudvision.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OPXml {

    /**
     * Set once by a factory; an empty document has no root element until opCreatRoot is called.
     */
    private Document document;

    /**
     * 
     * 构造一个空的Opxml对象
     * 
     */
    private OPXml() {

    }

    /**
     * 
     * 将字符串转为Opxml
     * 
     * @param s
     *            想要转换成Opxml的字符串
     * @return Opxml的实例
     * @throws Exception
     */
    public static OPXml opXmlCreat(String s) throws Exception {
        // getBytes() encodes with the platform default charset before the parser reads the bytes;
        // a null string throws NullPointerException.
        OPXml xml = new OPXml();
        InputStream stream = new ByteArrayInputStream(s.getBytes());
        xml.document = parserXml(stream);
        return xml;
    }

    /**
     * 
     * 将输入流转为Opxml
     * 
     * @param s
     *            想要转为Opxml的输入流
     * @return Opxml的实例
     * @throws Exception
     */
    public static OPXml opXmlCreat(InputStream s) throws Exception {
        OPXml xml = new OPXml();
        xml.document = parserXml(s);
        return xml;
    }

    /**
     * 
     * 创建一个空的Opxml对象
     * 
     * @return 创建的空的Opxml对象
     * @throws Exception
     */
    public static OPXml opXmlCreat() throws Exception {
        OPXml xml = new OPXml();
        // 第一步：DocumentBuilderFactory类的一个新实例
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 第二步：获取documentBuilder对象
        DocumentBuilder db = dbf.newDocumentBuilder();
        // The new document has no root, so opGetRoot and opGetRootName both return null until
        // opCreatRoot is called.
        xml.document = db.newDocument();
        return xml;
    }

    /**
     * 
     * 获得当前Opxml的根节点的节点
     * 
     * @return Opxml根节点的节点
     */
    public Node opGetRoot() {
        // The root element itself, even when a comment, processing instruction or doctype comes
        // before it.
        return document.getDocumentElement();
    }

    public Element opGetRootElement() {
        return document.getDocumentElement();
    }

    /**
     * 
     * 获得当前Opxml根节点的名称
     * 
     * @return Opxml根节点的名称
     */
    public String opGetRootName() {
        Node root = opGetRoot();
        if (root != null)
            return root.getNodeName();
        return null;
    }

    /**
     * 
     * 创建根节点，如果已经存在根节点创建结果未知
     * 
     * @param nodeName
     *            节点名
     * @throws DOMException
     */
    public void opCreatRoot(String nodeName) throws DOMException {
        Node rootNode;
        rootNode = document.createElement(nodeName);
        // DOM allows one element child per document, so appending a second root throws a
        // DOMException.
        document.appendChild(rootNode);
    }

    /**
     * 
     * 在给定节点创建一个子元素
     * 
     * @param superNode
     *            父节点
     * @param nodeName
     *            将要创建的子元素的元素名称
     * @param nodeCode
     *            将要创建的子元素的值
     * @return 创建出来的节点
     */
    public Element opCreatElement(Node superNode, String nodeName, Object nodeCode) {
        // The element is created by this document, so superNode must belong to it too; a node from
        // another document makes appendChild throw a DOMException.
        Element Node = document.createElement(nodeName);
        // No text is added for null or the empty String; any other value becomes its toString(),
        // so Integer 42 gives the text 42. A non-String whose toString() is empty still adds an
        // empty text node.
        if (nodeCode != null)
            if (!nodeCode.equals("")) {
                String code = nodeCode.toString();
                Node.appendChild(document.createTextNode(code));
            }
        superNode.appendChild(Node);
        return Node;
    }

    /**
     * 
     * 获得当前Opxml的编码
     * 
     * @return 当前Opxml的编码
     */
    public String opGetXmlEncoding() {
        // Taken from the parsed input's declaration; a document created in memory has no known
        // encoding and returns null.
        return document.getXmlEncoding();
    }

    /**
     * 
     * 获得当前Opxml的版本
     * 
     * @return 当前Opxml的版本
     */
    public String opGetXmlVersion() {
        // For a document without a declaration this is "1.0", the DOM default.
        return document.getXmlVersion();
    }

    /**
     * 
     * 当前Opxml的字符串表达形式
     * 
     */
    @Override
    public String toString() {
        return this.opToString();
    }

    /**
     * 
     * 获得当前Opxml的字符串表达形式
     * 
     * @param version
     *            Opxml的版本
     * @param encoding
     *            Opxml的编码
     * @return Opxml的字符串表达形式
     */
    public String opToString(String version, String encoding) {
        // Returns null if the transformer cannot be created or the transform fails; both
        // exceptions are dropped.
        String xmlString = null;
        DOMSource domSource = new DOMSource(this.document);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.VERSION, version);
            transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            // Indent yes asks the transformer to add line breaks between elements; how much
            // indentation appears depends on the implementation.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult xmlResult = new StreamResult(bos);
            transformer.transform(domSource, xmlResult);
            xmlString = bos.toString();

        } catch (TransformerConfigurationException e) {
        } catch (TransformerException e) {
        }
        return xmlString;
    }

    /**
     * 
     * 获得当前Opxml的字符串表达形式
     * 
     */
    public String opToString() {
        // Every toString call serializes as version 1.0 with a UTF-8 declaration.
        return opToString("1.0", "UTF-8");
    }

    /**
     * The factory keeps its default of not being namespace aware, so node names are compared with
     * any prefix included, for example soap:Body rather than Body.
     */
    private static Document parserXml(InputStream stream) throws Exception {
        // 第一步：DocumentBuilderFactory类的一个新实例
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该设置时沿用默认行为
        }
        // 第二步：从DocumentBuilderFactory产生一个DocumentBuilder(文档创建器)
        DocumentBuilder db = dbf.newDocumentBuilder();
        // 第三步：DocumentBuilder解析或返回文档所代表的文档对象(Document)的对象
        return db.parse(stream);

    }

    /**
     * 
     * 获得Opxml中的第一个指定节点名称的节点
     * 
     * @param nodeName
     *            指定节点名称
     * @return Opxml中的第一个指定节点名称的节点
     */
    public Node opGetNode(String nodeName) {
        // Searches from the root element; with no root it returns null.
        Node root = opGetRoot();
        return opGetNode(root, nodeName);
    }

    /**
     * 
     * 获得指定节点下第一个名称为nodeName的节点
     * 
     * @param superNode
     *            指定的父节点
     * @param nodeName
     *            指定的节点名称
     * @return 指定节点下第一个名称为nodeName的节点
     */
    public static Node opGetNode(Node superNode, String nodeName) {
        Node node = null;
        if (superNode == null)
            return node;
        // The start node is checked first, then its children in document order, depth first. For
        // <a><b><c/></b><c/></a>, searching a for c returns the c inside b, because b's subtree is
        // searched before the second c. Names are compared for every node type, so #text would
        // match a text node.
        if (superNode.getNodeName().equals(nodeName)) {
            node = superNode;
        } else {
            NodeList list = superNode.getChildNodes();
            int count = list.getLength();
            for (int i = 0; i < count; i++) {
                node = opGetNode(list.item(i), nodeName);
                if (node != null)
                    break;
            }
        }
        return node;
    }

    /**
     * 
     * 获得Opxml中的第一个指定节点名称的值
     * 
     * @param nodeName
     *            指定节点名称
     * @return Opxml中的第一个指定节点名称的值
     */
    public String opGetText(String nodeName) {
        return opGetText(opGetRoot(), nodeName);
    }

    /**
     * 
     * 获得父节点下第一个名称为nodeName的节的值
     * 
     * @param superNode
     *            父节点
     * @param nodeName
     *            节点名称
     * @return 节点的值
     */
    public static String opGetText(Node superNode, String nodeName) {
        Node node = opGetNode(superNode, nodeName);
        // getTextContent joins the text of all descendants: for <a>x<b>y</b></a> the result is xy.
        // A missing node gives null, not an empty string.
        return node != null ? node.getTextContent() : null;
    }

    /**
     * 
     * 给指定的节点添加属性和属性值
     * 
     * @param node
     *            指定的节点
     * @param attributeName
     *            属性名
     * @param attributeValue
     *            属性值
     */
    public static void opSetAttribute(Node node, String attributeName, String attributeValue) {
        // Nodes that are not elements are left unchanged, with no error.
        if (node instanceof Element)
            ((Element) node).setAttribute(attributeName, attributeValue);
    }

    /**
     * 
     * 给指定的节点的值
     * 
     * @param node
     *            指定的节点
     * @param nodeText
     *            节点的值
     */
    public static void opSetText(Node node, String nodeText) {
        // setTextContent removes all children of an element and puts one text node in their place.
        node.setTextContent(nodeText);
    }

    /**
     * 
     * 判断指定节点下是否存在子节点
     * 
     * @param superNode
     *            父节点
     * @param nodeName
     *            指定的节点名称
     * @return 是否存在
     */
    public static boolean opExsitNode(Node superNode, String nodeName) {
        // Also true when superNode itself has that name, since the search checks the start node
        // first.
        return opGetNode(superNode, nodeName) != null;
    }

    /**
     * 
     * 添加XML文档中的元素
     * 
     * @param eleName
     *            元素名称
     * @param attParams
     *            元素属性
     * @return 添加完成元素
     * @throws Exception
     */
    public static Element addXmlElement(String eleName, Map<String, String> attParams) throws Exception {
        // 第一步：DocumentBuilderFactory类的一个新实例
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 第二步：获取documentBuilder对象
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Each call builds a throwaway document that owns the returned element, so adding it to
        // another document needs importNode or adoptNode first. Attributes are set in the map's
        // iteration order.
        Document ment = db.newDocument();
        Element element = ment.createElement(eleName);
        Set<String> keys = attParams.keySet();
        for (String key : keys) {
            element.setAttribute(key, attParams.get(key));
        }
        return element;
    }

    /**
     * 把节点转换成字符串
     * 
     * @param response
     * @return
     */
    public static String opElementToString(Element response) {
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = transFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        StringWriter buffer = new StringWriter();
        // The output has no XML declaration, only the element and its content.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        try {
            transformer.transform(new DOMSource(response), new StreamResult(buffer));
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // After a failed transform the buffer holds whatever was written, possibly nothing.
        String str = buffer.toString();
        return str;
    }
}
