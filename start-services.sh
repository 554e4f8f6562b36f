#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it, creates the databases and
# the user that the settings name (hys_task for the program, hys_task_test for the tests), and
# starts the platforms' stand-in (stubs/platforms.py) on port 18090.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server
fi
service mariadb status >/dev/null || service mariadb start
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS hys_task DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS hys_task_test DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'hys'@'%' IDENTIFIED BY 'hys';
GRANT ALL ON hys_task.* TO 'hys'@'%';
GRANT ALL ON hys_task_test.* TO 'hys'@'%';
SQL
if ! curl -s -o /dev/null http://127.0.0.1:18090/; then
  nohup python3 stubs/platforms.py 18090 > stubs/platforms.log 2>&1 &
  for _ in $(seq 20); do curl -s -o /dev/null http://127.0.0.1:18090/ && break; sleep 0.5; done
fi
