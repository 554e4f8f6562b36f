#!/usr/bin/env python3
"""Stand-in for the outside platforms that FdSyncServiceImpl pulls bills from: Meituan (/mt),
Eleme (/elm), the Taobao store's Alipay account (/zfb), CanDao delivery (/candao) and the bank
(/bank). A GET of /NAME serves the records of DATA/NAME.json that match its query: each parameter
must equal the record's field of that name, except startDate and endDate, which bound the
record's "date". Meituan answers {"data": [...]}, CanDao {"rows": [...]}, the others a list.
The files are read at each request. Usage: python3 stubs/platforms.py [PORT] [DATA]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 18090
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
WRAPPERS = {"mt": "data", "candao": "rows"}


def matches(record, params):
    for name, value in params.items():
        if name == "startDate":
            ok = record.get("date", "") >= value
        elif name == "endDate":
            ok = record.get("date", "") <= value
        else:
            ok = str(record.get(name)) == value
        if not ok:
            return False
    return True


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        name = url.path.strip("/")
        path = os.path.join(DATA, name + ".json")
        if not name.isalpha() or not os.path.isfile(path):
            self.send_error(404)
            return
        params = dict(parse_qsl(url.query))
        with open(path, encoding="utf-8") as f:
            records = [r for r in json.load(f) if matches(r, params)]
        body = json.dumps({WRAPPERS[name]: records} if name in WRAPPERS else records, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
