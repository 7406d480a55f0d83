#!/bin/bash
# Loads the schema and the rows the server needs into MariaDB (sql_mode=ORACLE stands in for Oracle).
# Usage: bash src/main/resources/sql/load.sh [database]   (default: eai, the table owner)
set -e
db=${1:-eai}
cd "$(dirname "$0")"
mariadb -h127.0.0.1 -uroot -e "DROP DATABASE IF EXISTS $db; CREATE DATABASE $db CHARACTER SET utf8mb4"
for f in [0-9]*.sql; do
  [ -e "$f" ] || continue
  mariadb -h127.0.0.1 -uroot --init-command="SET sql_mode=ORACLE" "$db" < "$f"
done
