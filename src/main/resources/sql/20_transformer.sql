-- Transformer: the rule tables TSEAITR01-08 read by transformer/dao/jdbc/oracle
-- (TransformJdbcDao, FunctionJdbcDao, LayoutTypeJdbcDao, LayoutJdbcDao; also read by common faultmsg,
-- b2bextractor, b2bservice), the TSEAIFR05 row that starts TransformEngine with the server, and small
-- sample rules. NUMBER columns as DECIMAL (the DAOs cast them to BigDecimal).

-- Transforms (mapping rules)
CREATE TABLE TSEAITR01 (
  CNVSNNAME        VARCHAR(100)  NOT NULL,
  CNVSNDESC        VARCHAR(400),
  LASTAMNDHMS      VARCHAR(20),
  CREATEBY         VARCHAR(50),
  UPDATEBY         VARCHAR(50),
  CONSTRAINT PK_TSEAITR01 PRIMARY KEY (CNVSNNAME)
);

-- Source / target layouts of each transform (SOURCRSULTDSTCD: SRC_LAYOUT or TGT_LAYOUT)
CREATE TABLE TSEAITR02 (
  CNVSNNAME        VARCHAR(100)  NOT NULL,
  LOUTNAME         VARCHAR(100)  NOT NULL,
  SOURCRSULTDSTCD  VARCHAR(20)   NOT NULL,
  CONSTRAINT PK_TSEAITR02 PRIMARY KEY (CNVSNNAME, LOUTNAME, SOURCRSULTDSTCD)
);

-- Mapping lines of each transform: result item path = instruction (a JEP expression), in CNVSNITEMSERNO order
CREATE TABLE TSEAITR03 (
  CNVSNNAME              VARCHAR(100)  NOT NULL,
  CNVSNRSULTITEMPATHNAME VARCHAR(400)  NOT NULL,
  CNVSNCMDNAME           VARCHAR(2000),
  CNVSNITEMBASCVAL       VARCHAR(400),
  CNVSNITEMSERNO         DECIMAL(10)   NOT NULL,
  CONSTRAINT PK_TSEAITR03 PRIMARY KEY (CNVSNNAME, CNVSNITEMSERNO)
);

-- Functions of the JEP function library (class under com.vallano.eai.transformer.function)
CREATE TABLE TSEAITR04 (
  CNVSNFUNTNNAME            VARCHAR(100)  NOT NULL,
  CNVSNFUNTNDESC            VARCHAR(400),
  CNVSNFUNTNRETUNPTRNIDNAME DECIMAL(10),
  CNVSNFUNTNPTRNIDNAME      DECIMAL(10),
  CNVSNFUNTNCLSNAME         VARCHAR(400),
  CONSTRAINT PK_TSEAITR04 PRIMARY KEY (CNVSNFUNTNNAME)
);

-- Function parameters (FunctionJdbcDao joins functions to them: a function needs at least one row here)
CREATE TABLE TSEAITR05 (
  CNVSNFUNTNPARMNAME       VARCHAR(100)  NOT NULL,
  CNVSNFUNTNNAME           VARCHAR(100)  NOT NULL,
  CNVSNFUNTNPARMDESC       VARCHAR(400),
  CNVSNFUNTNPARMPTRNIDNAME DECIMAL(10),
  CNVSNFUNTNPARMSERNO      DECIMAL(5),
  CONSTRAINT PK_TSEAITR05 PRIMARY KEY (CNVSNFUNTNNAME, CNVSNFUNTNPARMNAME)
);

-- Layout types and the generator class of their messages
CREATE TABLE TSEAITR06 (
  LOUTPTRNNAME       VARCHAR(50)   NOT NULL,
  LOUTPTRNDESC       VARCHAR(400),
  MSGLOUTCRETNCLSNAME VARCHAR(400),
  CONSTRAINT PK_TSEAITR06 PRIMARY KEY (LOUTPTRNNAME)
);

-- Layouts
CREATE TABLE TSEAITR07 (
  LOUTNAME       VARCHAR(100)  NOT NULL,
  LOUTDESC       VARCHAR(400),
  LOUTPTRNNAME   VARCHAR(50),
  LASTAMNDHMS    VARCHAR(20),
  EAIBZWKDSTCD   VARCHAR(20),
  UAPPLNAME      VARCHAR(100),
  SYSINTFACNAME  VARCHAR(100),
  CREATEBY       VARCHAR(50),
  UPDATEBY       VARCHAR(50),
  CONSTRAINT PK_TSEAITR07 PRIMARY KEY (LOUTNAME)
);

-- Layout items: the root (item id 1000, parent 0, node 2201 MESSAGE, named as the layout), then groups (2202),
-- fields (2203) and attributes (2204) in LOUTITEMSERNO order; LOUTITEMPTRNIDNAME is the data type id (2101
-- STRING, 2102 INT, 2113 BYTEARRAY, 2118 decimal, 2100 none), LYOUTDPTCNT the depth (root 1)
CREATE TABLE TSEAITR08 (
  LOUTNAME               VARCHAR(100)  NOT NULL,
  LOUTITEMNAME           VARCHAR(100)  NOT NULL,
  LOUTITEMIDNAME         DECIMAL(10)   NOT NULL,
  PARNTLOUTITEMIDNAME    DECIMAL(10)   NOT NULL,
  LOUTITEMDESC           VARCHAR(400),
  LOUTITEMNODEPTRNIDNAME DECIMAL(10)   NOT NULL,
  LOUTITEMPTRNIDNAME     DECIMAL(10)   NOT NULL,
  LOUTITEMPATHNAME       VARCHAR(400),
  LOUTITEMLENCNT         DECIMAL(10)   NOT NULL,
  LOUTITEMREFINFO        VARCHAR(400),
  LOUTITEMREFINFO2       VARCHAR(400),
  LOUTITEMSERNO          DECIMAL(10)   NOT NULL,
  LOUTITEMOCCURPTRNDSTCD VARCHAR(10),
  LOUTITEMMAXOCCURNOITM  DECIMAL(10)   NOT NULL,
  LOUTITEMMINOCCURNOITM  DECIMAL(10)   NOT NULL,
  LOUTITEMBASCVAL        VARCHAR(400),
  LOUTITEMMSKYN          VARCHAR(1),
  LOUTITEMMASKLENGTH     DECIMAL(10),
  LYOUTDPTCNT            DECIMAL(5)    NOT NULL,
  DECPTLENCNT            DECIMAL(5)    NOT NULL,
  LYOUTITEMREFPTRNIDNAME VARCHAR(100),
  CONSTRAINT PK_TSEAITR08 PRIMARY KEY (LOUTNAME, LOUTITEMIDNAME)
);

-- TransformEngine (functions, layout types, layouts, transforms from the tables above) starts with the server
INSERT INTO TSEAIFR05 (LIFECYCLCLSNAME, LODINSEQ, LIFECYCLUSEDSTCD) VALUES ('com.vallano.eai.transformer.engine.TransformEngine', 20, 'Y');

-- Layout types
INSERT INTO TSEAITR06 VALUES ('BYTES',  'fixed-length ASCII', 'com.vallano.eai.transformer.message.generator.BytesMessageGenerator');
INSERT INTO TSEAITR06 VALUES ('EBCDIC', 'fixed-length EBCDIC', 'com.vallano.eai.transformer.message.generator.EbcdicMessageGenerator');
INSERT INTO TSEAITR06 VALUES ('XML',    'XML document', 'com.vallano.eai.transformer.message.generator.XMLMessageGenerator');
INSERT INTO TSEAITR06 VALUES ('JSON',   'JSON object', 'com.vallano.eai.transformer.message.generator.JSONMessageGenerator');
INSERT INTO TSEAITR06 VALUES ('UJSON',  'JSON object (UTF-8)', 'com.vallano.eai.transformer.message.generator.UJSONMessageGenerator');
INSERT INTO TSEAITR06 VALUES ('FML32',  'Tuxedo FML32 buffer', 'com.vallano.eai.transformer.message.generator.FMLMessageGenerator');
INSERT INTO TSEAITR06 VALUES ('OBJECT', 'Java object', 'com.vallano.eai.transformer.message.generator.ObjectMessageGenerator');
INSERT INTO TSEAITR06 VALUES ('VBYTES', 'variable-length ASCII', 'com.vallano.eai.transformer.message.generator.VariableBytesMessageGenerator');

-- Functions (the crypto functions encrypt/decrypt/des_*/des3_*/seed_* and tobytes are built in; these come from the table)
INSERT INTO TSEAITR04 VALUES ('trim',         'trims spaces', 2101, 2302, 'com.vallano.eai.transformer.function.generic.Trim');
INSERT INTO TSEAITR04 VALUES ('ascii2ebcdic', 'ASCII to EBCDIC', 2113, 2303, 'com.vallano.eai.transformer.function.convert.ASCII2EBCDIC');
INSERT INTO TSEAITR04 VALUES ('checknumeric', 'fails unless the value is a number', 2101, 2304, 'com.vallano.eai.transformer.function.validate.CheckNumeric');
INSERT INTO TSEAITR05 VALUES ('value', 'trim',         'value', 2101, 1);
INSERT INTO TSEAITR05 VALUES ('value', 'ascii2ebcdic', 'value', 2101, 1);
INSERT INTO TSEAITR05 VALUES ('value', 'checknumeric', 'value', 2101, 1);

-- Sample layouts: one account transfer request, 26 bytes fixed ASCII (name 10, account 8, amount 8), as XML and JSON
INSERT INTO TSEAITR07 (LOUTNAME, LOUTDESC, LOUTPTRNNAME, LASTAMNDHMS, EAIBZWKDSTCD) VALUES ('SMPL_REQ_ASC', 'sample request, fixed ASCII', 'BYTES', '2024010100000000', 'SMP');
INSERT INTO TSEAITR07 (LOUTNAME, LOUTDESC, LOUTPTRNNAME, LASTAMNDHMS, EAIBZWKDSTCD) VALUES ('SMPL_REQ_EBC', 'sample request, fixed EBCDIC', 'EBCDIC', '2024010100000000', 'SMP');
INSERT INTO TSEAITR07 (LOUTNAME, LOUTDESC, LOUTPTRNNAME, LASTAMNDHMS, EAIBZWKDSTCD) VALUES ('SMPL_REQ_XML', 'sample request, XML', 'XML', '2024010100000000', 'SMP');
INSERT INTO TSEAITR07 (LOUTNAME, LOUTDESC, LOUTPTRNNAME, LASTAMNDHMS, EAIBZWKDSTCD) VALUES ('SMPL_REQ_JSON', 'sample request, JSON', 'JSON', '2024010100000000', 'SMP');

INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_ASC', 'SMPL_REQ_ASC', 1000, 0,    'root',    2201, 2100, '', 0,  '', '', 1, '', 1, 1, '', 'N', 0, 1, 0, '');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_ASC', 'NAME',         1001, 1000, 'name',    2203, 2113, '', 10, '', '', 2, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_ASC', 'ACCOUNT',      1002, 1000, 'account', 2203, 2113, '', 8,  '', '', 3, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_ASC', 'AMOUNT',       1003, 1000, 'amount',  2203, 2113, '', 8,  '', '', 4, '', 1, 1, '', 'N', 0, 2, 0, 'String');

INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_EBC', 'SMPL_REQ_EBC', 1000, 0,    'root',    2201, 2100, '', 0,  '', '', 1, '', 1, 1, '', 'N', 0, 1, 0, '');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_EBC', 'NAME',         1001, 1000, 'name',    2203, 2113, '', 10, '', '', 2, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_EBC', 'ACCOUNT',      1002, 1000, 'account', 2203, 2113, '', 8,  '', '', 3, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_EBC', 'AMOUNT',       1003, 1000, 'amount',  2203, 2113, '', 8,  '', '', 4, '', 1, 1, '', 'N', 0, 2, 0, 'String');

INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_XML', 'SMPL_REQ_XML', 1000, 0,    'root',    2201, 2100, '', 0,  '', '', 1, '', 1, 1, '', 'N', 0, 1, 0, '');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_XML', 'NAME',         1001, 1000, 'name',    2203, 2101, '', 10, '', '', 2, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_XML', 'ACCOUNT',      1002, 1000, 'account', 2203, 2101, '', 8,  '', '', 3, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_XML', 'AMOUNT',       1003, 1000, 'amount',  2203, 2101, '', 8,  '', '', 4, '', 1, 1, '', 'N', 0, 2, 0, 'String');

INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_JSON', 'SMPL_REQ_JSON', 1000, 0,    'root',    2201, 2100, '', 0,  '', '', 1, '', 1, 1, '', 'N', 0, 1, 0, '');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_JSON', 'NAME',          1001, 1000, 'name',    2203, 2101, '', 10, '', '', 2, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_JSON', 'ACCOUNT',       1002, 1000, 'account', 2203, 2101, '', 8,  '', '', 3, '', 1, 1, '', 'N', 0, 2, 0, 'String');
INSERT INTO TSEAITR08 VALUES ('SMPL_REQ_JSON', 'AMOUNT',        1003, 1000, 'amount',  2203, 2101, '', 8,  '', '', 4, '', 1, 1, '', 'N', 0, 2, 0, 'String');

-- Sample transforms: ASCII -> XML and -> JSON (name trimmed, amount checked numeric), XML -> ASCII, ASCII -> EBCDIC
INSERT INTO TSEAITR01 (CNVSNNAME, CNVSNDESC, LASTAMNDHMS) VALUES ('SMPL_ASC2XML', 'fixed ASCII to XML', '2024010100000000');
INSERT INTO TSEAITR02 VALUES ('SMPL_ASC2XML', 'SMPL_REQ_ASC', 'SRC_LAYOUT');
INSERT INTO TSEAITR02 VALUES ('SMPL_ASC2XML', 'SMPL_REQ_XML', 'TGT_LAYOUT');
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2XML', 'SMPL_REQ_XML.NAME',    'trim(SMPL_REQ_ASC.NAME)',            '', 1);
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2XML', 'SMPL_REQ_XML.ACCOUNT', 'SMPL_REQ_ASC.ACCOUNT',               '', 2);
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2XML', 'SMPL_REQ_XML.AMOUNT',  'checknumeric(SMPL_REQ_ASC.AMOUNT)',  '', 3);

INSERT INTO TSEAITR01 (CNVSNNAME, CNVSNDESC, LASTAMNDHMS) VALUES ('SMPL_ASC2JSON', 'fixed ASCII to JSON', '2024010100000000');
INSERT INTO TSEAITR02 VALUES ('SMPL_ASC2JSON', 'SMPL_REQ_ASC', 'SRC_LAYOUT');
INSERT INTO TSEAITR02 VALUES ('SMPL_ASC2JSON', 'SMPL_REQ_JSON', 'TGT_LAYOUT');
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2JSON', 'SMPL_REQ_JSON.NAME',    'trim(SMPL_REQ_ASC.NAME)',           '', 1);
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2JSON', 'SMPL_REQ_JSON.ACCOUNT', 'SMPL_REQ_ASC.ACCOUNT',              '', 2);
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2JSON', 'SMPL_REQ_JSON.AMOUNT',  'checknumeric(SMPL_REQ_ASC.AMOUNT)', '', 3);

INSERT INTO TSEAITR01 (CNVSNNAME, CNVSNDESC, LASTAMNDHMS) VALUES ('SMPL_XML2ASC', 'XML to fixed ASCII', '2024010100000000');
INSERT INTO TSEAITR02 VALUES ('SMPL_XML2ASC', 'SMPL_REQ_XML', 'SRC_LAYOUT');
INSERT INTO TSEAITR02 VALUES ('SMPL_XML2ASC', 'SMPL_REQ_ASC', 'TGT_LAYOUT');
INSERT INTO TSEAITR03 VALUES ('SMPL_XML2ASC', 'SMPL_REQ_ASC.NAME',    'SMPL_REQ_XML.NAME',    '', 1);
INSERT INTO TSEAITR03 VALUES ('SMPL_XML2ASC', 'SMPL_REQ_ASC.ACCOUNT', 'SMPL_REQ_XML.ACCOUNT', '', 2);
INSERT INTO TSEAITR03 VALUES ('SMPL_XML2ASC', 'SMPL_REQ_ASC.AMOUNT',  'SMPL_REQ_XML.AMOUNT',  '', 3);

INSERT INTO TSEAITR01 (CNVSNNAME, CNVSNDESC, LASTAMNDHMS) VALUES ('SMPL_ASC2EBC', 'fixed ASCII to fixed EBCDIC', '2024010100000000');
INSERT INTO TSEAITR02 VALUES ('SMPL_ASC2EBC', 'SMPL_REQ_ASC', 'SRC_LAYOUT');
INSERT INTO TSEAITR02 VALUES ('SMPL_ASC2EBC', 'SMPL_REQ_EBC', 'TGT_LAYOUT');
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2EBC', 'SMPL_REQ_EBC.NAME',    'ascii2ebcdic(SMPL_REQ_ASC.NAME)',    '', 1);
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2EBC', 'SMPL_REQ_EBC.ACCOUNT', 'ascii2ebcdic(SMPL_REQ_ASC.ACCOUNT)', '', 2);
INSERT INTO TSEAITR03 VALUES ('SMPL_ASC2EBC', 'SMPL_REQ_EBC.AMOUNT',  'ascii2ebcdic(SMPL_REQ_ASC.AMOUNT)',  '', 3);
