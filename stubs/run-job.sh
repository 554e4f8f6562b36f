#!/usr/bin/env bash
# Stand-in for the xxl-job admin, the scheduler that triggers executors: POSTs one trigger of
# HANDLER (glueType BEAN) with PARAM to the running executor's /run, then prints that job's log
# from /log once the job has ended.
# Usage: stubs/run-job.sh HANDLER [PARAM]; EXECUTOR_URL and ACCESS_TOKEN override the defaults.
set -euo pipefail
handler=${1:?usage: stubs/run-job.sh HANDLER [PARAM]}
url=${EXECUTOR_URL:-http://127.0.0.1:9999}
token=${ACCESS_TOKEN:-hys-task-token}
now=$(date +%s%3N)
post() {
  curl -sS -X POST -H 'Content-Type: application/json' -H "XXL-JOB-ACCESS-TOKEN: $token" -d "$2" "$url/$1"
}
trigger=$(python3 -c 'import json, sys, zlib
print(json.dumps({"jobId": zlib.crc32(sys.argv[1].encode()) % 100000, "executorHandler": sys.argv[1],
    "executorParams": sys.argv[2], "executorBlockStrategy": "SERIAL_EXECUTION", "glueType": "BEAN",
    "logId": int(sys.argv[3]), "logDateTime": int(sys.argv[3]), "broadcastTotal": 1}))' "$handler" "${2:-}" "$now")
echo "trigger: $(post run "$trigger")"
for _ in $(seq 600); do
  log=$(post log "{\"logDateTim\": $now, \"logId\": $now, \"fromLineNum\": 1}")
  [[ $log == *'execute end'* ]] && break
  sleep 1
done
python3 -c 'import json, sys; print(((json.loads(sys.argv[1]).get("content") or {}).get("logContent") or "").replace("<br>", "\n"))' "$log"
