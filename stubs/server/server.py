#!/usr/bin/env python3
# Stand-in for the vocabulary app's back-end, which cannot be had here.
# It serves the app's endpoints from data.json on 127.0.0.1, port 80 (http)
# and port 443 (https, self-signed certificate made with the openssl CLI).
#
#   python3 server.py --certs-only DIR   make DIR/key.pem, cert.pem, trust.p12; exit
#   python3 server.py DIR                same, then serve until killed (SIGTERM)
#
# Standard library only. Everything is kept in memory (tokens, accounts, zips).
import io
import json
import math
import os
import secrets
import signal
import ssl
import subprocess
import sys
import threading
import wave
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

BASE = "/app/api/7000/"
AUDIO = "https://lessons.example" + BASE + "audio/"
RANGES = ["A-B", "C-D", "E-F", "G-H", "I-J", "K-L", "M-N", "O-P", "Q-R", "S-T", "U-V-W", "X-Y-Z"]
PACKAGES = 5

TOKENS = set()
ACCOUNTS = {a: dict(v) for a, v in DATA["accounts"].items()}
LOCK = threading.Lock()
ZIPS = {}
EXAMTYPE = [{"EID": e, "NAME": n, "YEAR": y} for e, n, y in DATA["examtypes"]]
GRAMMAR = [{"GID": g, "NAME": n} for g, n in DATA["grammar"].items()]
UPDATES = {str(u["uid"]): u for u in DATA["updates"]}


# ---------- data derived from data.json ----------

def category(word):
    c = word[0].upper()
    return next(i for i, r in enumerate(RANGES, 1) if c in r.split("-"))


def build_level(type_id, lvl):
    words, vocab_cat, vocab_exam = [], [], []
    counts = [0] * len(RANGES)
    for i, (word, chinese, gid, sentence, c_sentence, eids) in enumerate(lvl["words"]):
        vid = type_id * 1000 + i + 1
        words.append({"VID": str(vid), "WORD": word, "CHINESE": chinese, "GRAMMAR": str(gid),
                      "SENTENCE": sentence, "C_SENTENCE": c_sentence, "TYPE_ID": str(type_id),
                      "WORD_AUDIO_FILE": "w%d.mp3" % vid, "SENTENCE_AUDIO_FILE": "s%d.mp3" % vid})
        cat = category(word)
        counts[cat - 1] += 1
        vocab_cat.append({"SN": str(vid * 10), "VID": str(vid), "CID": str(type_id * 100 + cat)})
        for k, eid in enumerate(eids, 1):
            vocab_exam.append({"SN": str(vid * 10 + k), "VID": str(vid), "EID": str(eid)})
    wordcat = [{"CID": str(type_id * 100 + i), "NAME": lvl["name"], "SUB_NAME": r,
                "TYPE_ID": type_id, "SUB_NAME_COUNT": counts[i - 1]}
               for i, r in enumerate(RANGES, 1)]
    return {"WORDS": words, "EXAMTYPE": EXAMTYPE, "VOCABULARY_EXAMTYPE": vocab_exam,
            "WORDCAT": wordcat, "VOCABULARY_WORDCAT": vocab_cat, "UID": lvl["uid"]}


LEVELS = {t: build_level(int(t), lvl) for t, lvl in DATA["levels"].items()}


def newest_uid(type_id):
    uids = [DATA["levels"][type_id]["uid"]]
    uids += [u["uid"] for u in DATA["updates"] if str(u["type_id"]) == type_id]
    return max(uids)


def updated_words(upd):
    out = []
    for w in LEVELS[str(upd["type_id"])]["WORDS"]:
        change = upd["words"].get(w["VID"])
        if change:
            w = dict(w, CHINESE=change["chinese"], SENTENCE=change["sentence"],
                     C_SENTENCE=change["c_sentence"])
            out.append(w)
    return out


def package_words(type_id, package):
    words = LEVELS[type_id]["WORDS"]
    n = len(words)
    return words[(package - 1) * n // PACKAGES: package * n // PACKAGES]


# ---------- audio zips ----------

def tone(vid):
    """0.15 s, 8 kHz, mono, 8-bit WAV; pitch depends on the VID."""
    rate, freq = 8000, 300 + (vid % 60) * 15
    frames = bytes(128 + int(90 * math.sin(2 * math.pi * freq * i / rate))
                   for i in range(int(rate * 0.15)))
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(frames)
    return buf.getvalue()


def make_zip(words):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for w in words:
            vid = int(w["VID"])
            z.writestr(w["WORD_AUDIO_FILE"], tone(vid))
            z.writestr(w["SENTENCE_AUDIO_FILE"], tone(vid + 500))
    return buf.getvalue()


def zip_for(path):
    """path is what follows BASE + 'audio/': '<type>/<n>.zip', '<type>/all.zip', 'update/<uid>.zip'."""
    parts = path.split("/")
    if len(parts) != 2 or not parts[1].endswith(".zip"):
        return None
    group, name = parts[0], parts[1][:-4]
    if group == "update" and name in UPDATES:
        words = lambda: updated_words(UPDATES[name])
    elif group in LEVELS and name == "all":
        words = lambda: LEVELS[group]["WORDS"]
    elif group in LEVELS and name in [str(p) for p in range(1, PACKAGES + 1)]:
        words = lambda: package_words(group, int(name))
    else:
        return None
    with LOCK:
        if path not in ZIPS:
            ZIPS[path] = make_zip(words())
        return ZIPS[path]


# ---------- JSON endpoints: each takes the form dict, returns (status, object) ----------

def login_test(f):
    c = DATA["client"]
    if all(f.get(k) == c[k] for k in ("client_id", "uid", "pwd")):
        token = secrets.token_hex(16)
        with LOCK:
            TOKENS.add(token)
        return 200, {"data": [{"oauth_token": token}]}
    return 401, {"error": "invalid_client"}


def register(f):
    account, nickname, pwd = f.get("account", ""), f.get("nickname", ""), f.get("pwd", "")
    with LOCK:
        if not (account and nickname and pwd) or account in ACCOUNTS:
            return 200, {"DATA": [{"SUCCESS": 0}]}
        ACCOUNTS[account] = {"pwd": pwd, "nickname": nickname}
    return 200, {"DATA": [{"SUCCESS": 1}]}


def login(f):
    acc = ACCOUNTS.get(f.get("account", ""))
    ok = acc is not None and acc["pwd"] == f.get("pwd")
    return 200, {"DATA": [{"SUCCESS": 1 if ok else 0}]}


def profile(f):
    acc = ACCOUNTS.get(f.get("account", ""))
    return 200, {"DATA": [{"NICKNAME": acc["nickname"] if acc else ""}]}


def vlist(f):
    return 200, {"DATA": LEVELS.get(f.get("type_id", ""))}


def mp3path(f):
    t, p = f.get("type_id", ""), f.get("package", "")
    if t not in LEVELS or p not in [str(n) for n in range(1, PACKAGES + 1)]:
        return 200, {"DATA": None}
    return 200, {"DATA": {"PATH": AUDIO + "%s/%s.zip" % (t, p)}}


def mpath(f):
    t = f.get("type_id", "")
    return 200, {"DATA": {"PATH": AUDIO + "%s/all.zip" % t} if t in LEVELS else None}


def get_uversion(f):
    return 200, {"DATA": [{"TYPE_ID": t, "UID": str(newest_uid(t))} for t in sorted(LEVELS)]}


def update_list(f):
    return 200, {"DATA": [{"TYPE_ID": str(u["type_id"]), "TITLE": u["title"], "DESC": u["desc"],
                           "UID": str(u["uid"])} for u in DATA["updates"]]}


def update_content(f):
    upd = UPDATES.get(f.get("uid", ""))
    if upd is None:
        return 200, {"DATA": None}
    uid = str(upd["uid"])
    return 200, {"DATA": {"UID": uid, "ZIP_PATH": AUDIO + "update/%s.zip" % uid,
                          "WORDS": updated_words(upd),
                          "WORDCAT": LEVELS[str(upd["type_id"])]["WORDCAT"],
                          "EXAMTYPE": EXAMTYPE, "GRAMMAR": GRAMMAR}}


def fixed(obj):
    return lambda f: (200, obj)


UNPAID = {"DATA": [{"TYPE_ID": None}]}
POST_ROUTES = {  # (host, path) -> (handler, needs oauth_token)
    ("app-api.example", "/app/api/login_test.php"): (login_test, False),
    ("app-api.example", BASE + "restore_order.php"): (fixed(UNPAID), True),
    ("app-api.example", BASE + "register.php"): (register, True),
    ("app-api.example", BASE + "login.php"): (login, True),
    ("app-api.example", BASE + "profile.php"): (profile, True),
    ("serial.example", BASE + "vipsn_check.php"): (fixed(UNPAID), True),
    ("serial.example", BASE + "vipsn_order.php"): (fixed({"DATA": [{"SUCCESS": 0}]}), True),
    ("api.example", BASE + "vlist.php"): (vlist, True),
    ("lessons.example", BASE + "mp3path.php"): (mp3path, True),
    ("lessons.example", BASE + "mpath.php"): (mpath, True),
    ("updates.example", BASE + "get_uversion.php"): (get_uversion, True),
    ("updates.example", BASE + "update_list.php"): (update_list, True),
    ("updates.example", BASE + "update_content.php"): (update_content, True),
    ("ads.example", BASE + "ad.php"): (fixed({"data": [DATA["ad"]]}), True),
}


# ---------- HTTP ----------

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 30

    def host(self):
        headers = getattr(self, "headers", None)
        return ((headers and headers.get("Host")) or "").rsplit(":", 1)[0].lower()

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send(status, body, "application/json; charset=utf-8")

    def not_found(self):
        self.send(404, b"not found\n", "text/plain; charset=utf-8")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8", "replace") if length > 0 else ""
        url = urlsplit(self.path)
        form = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        form.update({k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()})
        route = POST_ROUTES.get((self.host(), url.path))
        if route is None:
            return self.not_found()
        func, needs_token = route
        if needs_token and form.get("oauth_token") not in TOKENS:
            return self.send_json(401, {"error": "invalid_token"})
        self.send_json(*func(form))

    def do_GET(self):
        host, path = self.host(), urlsplit(self.path).path
        if host == "lessons.example" and path.startswith(BASE + "audio/"):
            body = zip_for(path[len(BASE + "audio/"):])
            if body is not None:
                return self.send(200, body, "application/zip")
        elif host == "ads.example" and path == "/app/api/images/" + DATA["ad"]["banner_url"]:
            with open(os.path.join(HERE, DATA["ad"]["banner_url"]), "rb") as f:
                return self.send(200, f.read(), "image/png")
        self.not_found()

    def log_request(self, code="-", size="-"):
        path = getattr(self, "path", "").split("?")[0]
        sys.stderr.write("%s %s%s %s\n" % (self.command, self.host(), path, code))

    def log_message(self, fmt, *args):
        sys.stderr.write("%s\n" % (fmt % args))


class Server(ThreadingHTTPServer):
    request_queue_size = 64


class TLSServer(Server):
    """Does the TLS handshake in the request's own thread, so a slow client blocks no one."""
    def __init__(self, addr, handler, context):
        self.context = context
        super().__init__(addr, handler)

    def finish_request(self, request, client_address):
        request.settimeout(Handler.timeout)
        try:
            tls = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError) as e:
            sys.stderr.write("tls handshake failed: %s\n" % e)
            return
        try:
            super().finish_request(tls, client_address)
        finally:
            self.shutdown_request(tls)


# ---------- certificates and main ----------

HOSTS = ["api.example", "lessons.example", "serial.example", "app-api.example",
         "updates.example", "ads.example"]


def make_certs(d):
    os.makedirs(d, exist_ok=True)
    key, cert, p12 = (os.path.join(d, n) for n in ("key.pem", "cert.pem", "trust.p12"))
    quiet = {"check": True, "stdout": subprocess.DEVNULL, "stderr": subprocess.DEVNULL}
    if not (os.path.exists(key) and os.path.exists(cert)):
        san = "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=api.example", "-addext", san,
                        "-keyout", key, "-out", cert], **quiet)
        if os.path.exists(p12):
            os.remove(p12)  # it would trust the old certificate
    if not os.path.exists(p12):
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert,
                        "-keystore", p12, "-storetype", "PKCS12", "-storepass", "changeit"], **quiet)
    return key, cert


def main(argv):
    certs_only = argv[:1] == ["--certs-only"]
    args = argv[1:] if certs_only else argv
    if len(args) != 1:
        sys.exit("usage: server.py [--certs-only] DIR")
    key, cert = make_certs(args[0])
    if certs_only:
        return
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    servers = [Server(("127.0.0.1", 80), Handler),
               TLSServer(("127.0.0.1", 443), Handler, context)]
    pid_file = os.path.join(args[0], "server.pid")
    with open(pid_file, "w") as f:
        f.write("%d\n" % os.getpid())
    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *a: stop.set())
    signal.signal(signal.SIGINT, lambda *a: stop.set())
    for s in servers:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    sys.stderr.write("stub back-end on 127.0.0.1:80 and :443 (pid %d)\n" % os.getpid())
    while not stop.wait(1):
        pass
    for s in servers:
        s.shutdown()
        s.server_close()
    os.remove(pid_file)
    sys.stderr.write("stopped\n")


if __name__ == "__main__":
    main(sys.argv[1:])
