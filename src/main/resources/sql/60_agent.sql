-- Agent: rows the batch loaders (002 common/loader) update.
-- TSEAICM02/03 are defined in 10_start.sql, TSEAIDC01-03 in 70_kesa_cap_businessday_code.sql.

-- Business-day change: the DC*Loader / IOMapLoader set CHANGE_STATUS (S standby, P prepare, C commit, F finish)
-- and BUSINESS_DAY, then broadcast the matching agent.businessday command to every server.
INSERT INTO TSEAICM02 (PRPTYGROUPNAME, PRPTYGROUPDESC) VALUES ('BUSINESS_DAY_CHANGE', 'business-day change (batch loaders)');
INSERT INTO TSEAICM03 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('BUSINESS_DAY_CHANGE', 'CHANGE_STATUS', 'F');
INSERT INTO TSEAICM03 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('BUSINESS_DAY_CHANGE', 'BUSINESS_DAY', '20240101');

-- IOMapLoader deletes a reloaded layout / transform through lower-case table names ("delete from <owner>.tseaitr07
-- ..."). Oracle folds unquoted names to upper case; MariaDB (lower_case_table_names=0) does not, so these views of
-- transformer's tables (20_transformer.sql) stand in for that folding.
CREATE VIEW tseaitr01 AS SELECT * FROM TSEAITR01;
CREATE VIEW tseaitr02 AS SELECT * FROM TSEAITR02;
CREATE VIEW tseaitr03 AS SELECT * FROM TSEAITR03;
CREATE VIEW tseaitr07 AS SELECT * FROM TSEAITR07;
CREATE VIEW tseaitr08 AS SELECT * FROM TSEAITR08;
