-- Agent (issue 6, area agent): rows the batch loaders (002 common/loader) update.
-- TSEAICM02/03 are start's (10_start.sql); TSEAIDC01-03 are c002's (70_c002.sql).

-- Business-day change: the DC*Loader / IOMapLoader set CHANGE_STATUS (S standby, P prepare, C commit, F finish)
-- and BUSINESS_DAY, then broadcast the matching agent.businessday command to every server.
INSERT INTO TSEAICM02 (PRPTYGROUPNAME, PRPTYGROUPDESC) VALUES ('BUSINESS_DAY_CHANGE', 'business-day change (batch loaders)');
INSERT INTO TSEAICM03 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('BUSINESS_DAY_CHANGE', 'CHANGE_STATUS', 'F');
INSERT INTO TSEAICM03 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('BUSINESS_DAY_CHANGE', 'BUSINESS_DAY', '20240101');
