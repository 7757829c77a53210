#!/usr/bin/env python3
"""Stand-in for the event app's backend, which can't be had.

One small server behind every `.example` API host the app calls. It answers
from its own data (seed.json, next to this file) and from what the app sends; state lives in memory.
Plain HTTP on port 80 and TLS on 443, on $BACKEND_IP (default 127.0.0.1). Python 3 standard library only.
Started by stubs/backend/start.sh. Mail (OTPs, new passwords) is never sent: it is printed to the log, and
each OTP is also appended as "<email> <otp>" to target/backend-otp.log so that tests can read it.
Tests can make chosen calls fail as a broken server does (HTTP 500): POST /stand-in/fail with calls=<part>,...

The certificate and trust store next to this file were made once with:
  openssl req -x509 -newkey rsa:2048 -nodes -days 7300 -keyout key.pem -out cert.pem \
    -subj "/CN=api.events.example" -addext "subjectAltName=DNS:api.events.example,DNS:api.eventhub.example,\
DNS:api.eventapp.example,DNS:api.chatapp.example,DNS:api.events-app.example,DNS:api.eventsapp.example,\
DNS:api.eventsite.example,DNS:api.eventfeed.example,DNS:api.sample.example"
  keytool -importcert -noprompt -alias backend -file cert.pem -keystore truststore.p12 \
    -storetype PKCS12 -storepass changeit
"""
import base64, hashlib, json, os, random, re, ssl, struct, threading, zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_plus

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
OTP_LOG = os.path.join(ROOT, "target", "backend-otp.log")
IST = timezone(timedelta(hours=5, minutes=30))
MEDIA = "https://api.events.example/media/"
GUEST = 123456789
LOCK = threading.Lock()
FAILING = []  # parts of the calls that tests make fail, set by /stand-in/fail


def now():
    return datetime.now(IST).replace(tzinfo=None, microsecond=0)


def ts(dt):
    return dt.strftime("%Y-%m-%d %H:%M:%S") if dt else ""


def num(v, default=0):
    m = re.match(r"-?\d+", str(v or "").strip())
    return int(m.group()) if m else default


def log(*a):
    print(now().strftime("%H:%M:%S"), *a, flush=True)


class Fail(Exception):
    def __init__(self, what, why):
        super().__init__(why)
        self.what, self.why = what, why


# ---------------------------------------------------------------- state (seed + what the app sends)
SEED = json.load(open(os.path.join(HERE, "seed.json"), encoding="utf-8"))
APP = SEED["app"]
CITIES = SEED["cities"]
COUNTRY_IDS = {c["name"]: c["id"] for c in SEED["countries"]}
USERS, EVENTS, SESSIONS, SPEAKERS, EXHIBITORS, PRODUCTS = {}, {}, {}, {}, {}, {}
REGS = {}                  # (userId, eventId) -> registration
CONNS, MSGS = {}, []       # connection id -> connection; messages of all connections
FEEDS, LIKES, COMMENTS = {}, {}, []   # post id -> post; (postId, userId) -> time; comments
NOTES, REMINDERS, BOOKMARKS, FOLLOWS = [], {}, {}, set()
OTPS, FEEDBACK, INTERESTED, INVITEES = {}, {}, set(), set()
MEETINGS, ENQUIRIES, STALLS, ANSWERS, DEVICES, UPLOADS = [], [], [], {}, {}, {}
IDS = {"user": 20000, "reg": 70000, "conn": 90000, "msg": 0, "feed": 80000, "comment": 0, "note": 0}


def next_id(kind):
    IDS[kind] += 1
    return IDS[kind]


def city(name):
    return next((c for c in CITIES if c["name"].lower() == (name or "").lower()), None)


def new_user(uid, email, name="", verified=True, **fields):
    c = city(fields.pop("city", ""))
    u = {"id": uid, "email": email.lower(), "password": "", "name": name, "designation": "", "company": "",
         "about": "", "phone": "", "picture": "", "facebookId": "", "linkedinId": "", "verified": verified,
         "public": True, "cityId": c["placeId"] if c else "", "cityName": c["name"] if c else "",
         "countryName": c["countryName"] if c else "", "created": now(),
         "token": hashlib.sha1(("token-%d" % uid).encode()).hexdigest()[:20]}
    u.update(fields)
    u["countryId"] = COUNTRY_IDS.get(u["countryName"], "")
    USERS[uid] = u
    return u


def register(u, e, source, badge=False):
    reg = REGS.get((u["id"], e["id"]))
    if not reg:
        reg = REGS[(u["id"], e["id"])] = {"id": next_id("reg"), "userId": u["id"], "eventId": e["id"],
                                          "source": source, "created": now(), "badge": False,
                                          "checkIn": 0, "checkInTime": None, "atLocation": 0}
        contact = APP["appContact"]
        if u["id"] != contact and contact in USERS and not find_conn(u["id"], contact):
            add_conn(contact, u["id"], e["id"], 1, "app")
    if badge and e["badgeEnabled"] == "1":
        reg["badge"] = True
    return reg


def proved(u):
    """The user has proved their e-mail (OTP or a sign-in): an organiser's invitation of it registers them."""
    u["verified"] = True
    for mail_to, event_id in INVITEES:
        if mail_to == u["email"]:
            register(u, EVENTS[event_id], "invitee")


def find_conn(a, b):
    found = [c for c in CONNS.values() if {c["sender"], c["receiver"]} == {a, b}]
    return max(found, key=lambda c: c["id"]) if found else None


def add_conn(sender, receiver, event_id, status, source, at=None):
    at = at or now()
    c = {"id": next_id("conn"), "sender": sender, "receiver": receiver, "eventId": event_id, "status": status,
         "source": source, "created": at, "acceptedAt": at if status == 1 else None, "lastActivity": at}
    CONNS[c["id"]] = c
    return c


def add_msg(conn, sender, text, private=False, at=None):
    at = at or now()
    m = {"id": next_id("msg"), "connId": conn["id"], "sender": sender, "text": text, "private": private,
         "created": at, "seen": None}
    MSGS.append(m)
    if not private:
        conn["lastActivity"] = at
    return m


def reg_by_id(reg_id):
    return next((r for r in REGS.values() if r["id"] == reg_id), None)


def other_of(c, uid):
    """The other person of a connection."""
    return USERS[c["receiver"] if c["sender"] == uid else c["sender"]]


def upload(name, data_url):
    """Keeps an uploaded data: URL image under /media/<name> and gives its address."""
    UPLOADS[name] = base64.b64decode(data_url.split(",", 1)[1])
    return MEDIA + name


def recent_dup(items, **match):
    """An exact repeat (same user, target and text) within 30 s: the client's retry, not a new item."""
    limit = now() - timedelta(seconds=30)
    return next((i for i in items if i["created"] >= limit and all(i[k] == v for k, v in match.items())), None)


def load_seed():
    start = now()
    for u in SEED["users"]:
        u = dict(u)
        new_user(u.pop("id"), u.pop("email"), u.pop("name"), **u)
    for e in SEED["events"]:
        e = dict(e)
        EVENTS[e["id"]] = e
        for p in e["products"]:
            PRODUCTS[p["id"]] = p
        for i, x in enumerate(e["exhibitors"]):
            EXHIBITORS[x["id"]] = dict(x, eventId=e["id"], editionId=e["editionId"], position=i + 1, published=True)
        for s in e["speakers"]:
            SPEAKERS[s["id"]] = dict(s, eventId=e["id"], published=True)
        for s in e["sessions"]:
            SESSIONS[s["id"]] = dict(s, eventId=e["id"])
        for i, a in enumerate(e["attendees"]):
            reg = register(USERS[a["user"]], e, "seed", a.get("badge", 1) == 1)
            reg["created"] = start - timedelta(minutes=len(e["attendees"]) - i)
            if a.get("checkIn"):
                reg.update(checkIn=1, atLocation=1, checkInTime=start - timedelta(minutes=90 - i))
        INTERESTED.update((uid, e["id"]) for uid in e["interested"])
        INVITEES.update((mail.lower(), e["id"]) for mail in e["invitees"])
        for f in e["feedback"]:
            FEEDBACK[(f["user"], e["id"])] = {"rating": f["rating"], "feedback": f["feedback"]}
        for f in e["feeds"]:
            at = start - timedelta(hours=f["hoursAgo"])
            FEEDS[f["id"]] = {"id": f["id"], "eventId": e["id"], "user": f["user"], "comment": f["comment"],
                              "media": [MEDIA + "feeds/%d.png" % f["id"]] if f["media"] else [],
                              "source": "app", "created": at}
            for uid in f["likes"]:
                LIKES[(f["id"], uid)] = at + timedelta(minutes=30)
            for uid, text in f["comments"]:
                COMMENTS.append({"id": next_id("comment"), "feedId": f["id"], "user": uid, "comment": text,
                                 "created": at + timedelta(minutes=45)})
    for c in SEED["connections"]:
        conn = add_conn(c["sender"], c["receiver"], c["event"], c["status"], "app", start - timedelta(hours=c["hoursAgo"]))
        CONNS[c["id"]] = CONNS.pop(conn["id"])
        conn["id"] = c["id"]
        for sender, text, hours, private in c["messages"]:
            add_msg(conn, sender, text, private == 1, start - timedelta(hours=hours))


# ---------------------------------------------------------------- rendering helpers
def title_of(u):
    return ", ".join(x for x in (u["designation"], u["company"]) if x)


def pic(u):
    return u["picture"] or MEDIA + "users/%d.png" % u["id"]


def event_dates(e):
    start = now().date() + timedelta(days=e["startOffset"])
    return start, start + timedelta(days=e["days"] - 1)


def session_times(s):
    day = event_dates(EVENTS[s["eventId"]])[0] + timedelta(days=s["day"])
    t = lambda hm: datetime.combine(day, datetime.strptime(hm, "%I:%M %p").time())
    return day, t(s["start"]), t(s["end"])


def city_country(name):
    c = city(name)
    return (c["name"], c["countryName"]) if c else ("", "")


def login_payload(u):
    return {"status": "1", "encodeuser": u["token"], "userData": {
        "id": str(u["id"]), "name": u["name"], "email": u["email"], "phone": u["phone"],
        "designation": u["designation"], "userCompany": u["company"], "about": u["about"],
        "profilepicture": pic(u), "city": u["cityId"], "country": u["countryId"],
        "cityName": u["cityName"], "countryName": u["countryName"]}}


def delegate(sp):
    cty, ctry = city_country(sp["city"])
    return {"id": str(sp["id"]), "name": sp["name"], "image": MEDIA + "speakers/%d.png" % sp["id"],
            "title": sp["title"], "about": sp["about"], "website": sp["website"], "facebook": "", "linkedIn": "",
            "location": {"country": ctry, "city": cty}}


def speaker_json(sp, viewer):
    cty, ctry = city_country(sp["city"])
    agenda = []
    for s in sorted_sessions(sp["eventId"]):
        if sp["id"] in s["speakers"]:
            _, start, end = session_times(s)
            agenda.append({"id": str(s["id"]), "title": s["title"], "description": s["description"], "type": s["type"],
                           "hall": s["hall"], "color": s["color"], "startTime": ts(start), "endTime": ts(end)})
    return {"ID": str(sp["id"]), "id": str(sp["id"]), "name": sp["name"], "title": sp["title"], "about": sp["about"],
            "profilePicture": MEDIA + "speakers/%d.png" % sp["id"], "website": sp["website"],
            "facebookProfile": "", "linkedinProfile": "",
            "location": {"cityName": cty, "countryName": ctry},
            "isFollowing": bool(viewer) and (viewer["id"], sp["id"]) in FOLLOWS, "agenda": agenda}


def exhibitor_json(x, viewer):
    cty, ctry = city_country(x["city"])
    return {"id": str(x["id"]), "name": x["name"], "logo": MEDIA + "exhibitors/%d.png" % x["id"],
            "website": x["website"], "boothNo": x["boothNo"],
            "products": ", ".join(PRODUCTS[p]["name"] for p in x["products"]),
            "location": {"cityName": cty, "countryName": ctry},
            "connectStatus": "1" if viewer and (viewer["id"], x["id"]) in BOOKMARKS else "0"}


def sorted_sessions(event_id):
    return sorted((s for s in SESSIONS.values() if s["eventId"] == event_id), key=lambda s: session_times(s)[1])


def follow_json(viewer, s):
    r = REMINDERS.get((viewer["id"], s["id"])) if viewer else None
    return {"status": "1" if r and r["active"] else "0", "setBefore": r["setBefore"] if r and r["active"] else "",
            "alertTime": r["alertTime"] if r and r["active"] else "", "rating": r["rating"] if r else ""}


def page_of(rows, p, size_key="max", default=30):
    page = max(num(p.get("page"), 1), 1)
    size = min(max(num(p.get(size_key), default), 1), 2000)
    return rows[(page - 1) * size: page * size], page, size


def matches(q, *fields):
    q = (q or "").lower().replace(" ", "")
    return not q or any(q in (f or "").lower().replace(" ", "") for f in fields)


def edition_ok(x, p):
    ed = p.get("edition", "")
    return not ed.isdigit() or int(ed) == x["editionId"]


def conn_status_for(viewer, other):
    if not viewer:
        return "", ""
    if viewer["id"] == other["id"]:
        return "Self", ""
    c = find_conn(viewer["id"], other["id"])
    if not c or c["status"] < 0:
        return "", ""
    if c["status"] == 1:
        return "friend", str(c["id"])
    return ("pending" if c["sender"] == viewer["id"] else "approval"), str(c["id"])


def mail(to, subject, body):
    log("MAIL to=%s subject=%r body=%r" % (to, subject, body))


# ---------------------------------------------------------------- request parameters and identity
def parse_pairs(text):
    out = {}
    for pair in text.split("&"):
        key, _, val = pair.partition("=")
        key, val = unquote_plus(key), unquote_plus(val)
        if val in ("null", "undefined"):
            val = ""
        if key and (key not in out or (not out[key] and val)):
            out[key] = val
    return out


def viewer_of(p, *keys):
    """The user a GET is for: the named parameter, else the suffix user_id. A wrong ctoken means anonymous."""
    for k in keys + ("user_id",):
        u = USERS.get(num(p.get(k)))
        if u:
            tok = p.get("ctoken")
            return None if tok and tok != u["token"] else u
    return None


def auth_user(p):
    """The `user` of a POST: encode_<id>_<token>, or a plain id (the v1 POSTs send no token)."""
    m = re.match(r"encode_(\d+)_(.*)$", p.get("user", ""), re.S)
    uid, tok = (int(m.group(1)), m.group(2)) if m else (num(p.get("user"), None), None)
    if uid == GUEST:
        raise Fail("user", "Please login first")
    u = USERS.get(uid)
    if not u or (tok is not None and tok != u["token"]):
        raise Fail("user", "Invalid session")
    return u


def event_of(p, *keys):
    for k in keys:
        e = EVENTS.get(num(p.get(k)))
        if e:
            return e
    raise Fail("event", "Unknown event")


def split_emp(value):
    """emp_<email>_ps_<password>: the first _ps_ after the @ separates them."""
    s = value[4:]
    at = s.find("@")
    cut = s.find("_ps_", at) if at >= 0 else -1
    if cut < 0:
        raise Fail("Email", "Invalid email")
    return s[:cut].strip().lower(), s[cut + 4:]


def user_by_email(email):
    return next((u for u in USERS.values() if u["email"] == email.lower()), None)


def valid_email(email):
    if not re.match(r"^[^@\s]+@[^@\s]+\.[^@\s]+$", email or ""):
        raise Fail("Email", "Invalid email")
    return email.lower()


# ---------------------------------------------------------------- POST /v2/auth/ (every action)
def auth(p):
    action, user, method = p.get("action", ""), p.get("user", ""), p.get("loginMethod", "")
    if action == "signup":
        if "newpassword" in p:
            return set_new_password(p)
        if user.startswith("em_") and (method == "SignUp" or p.get("getOTP") == "1"):
            return signup(p)
        if user.startswith("emp_"):
            return check_otp(p) if method == "OTP" else check_password(p)
        if user.startswith("em_"):
            return google_login(p)
    if not action and "metadata" in p:
        return social_login(p)
    handlers = {"getPassword": get_password, "attend": attend, "updateAttend": update_attend, "connect": connect,
                "connect_response": connect_response, "conversation": send_message, "agenda_follow": agenda_follow,
                "speaker": follow_speaker, "exhibitorconnect": exhibitor_connect, "enquiry": enquiry,
                "updateProfile": update_profile, "feedback": event_feedback}
    if action in handlers:
        return handlers[action](p)
    raise Fail("action", "Unknown request")


def signup(p):
    email = valid_email(p["user"][3:].strip())
    u = user_by_email(email) or new_user(next_id("user"), email, p.get("name", "").strip(), verified=False)
    if not u["verified"] and p.get("name", "").strip():
        u["name"] = p["name"].strip()
    code = "%06d" % random.randint(0, 999999)
    OTPS[email] = (code, now() + timedelta(minutes=30))
    mail(email, "Your verification code", "Your OTP is " + code)
    os.makedirs(os.path.dirname(OTP_LOG), exist_ok=True)
    with open(OTP_LOG, "a") as f:
        f.write("%s %s\n" % (email, code))
    return {"status": "1", "userData": {"userExists": 1 if u["verified"] else 0, "mail_send": "otp"}}


def live_otp(email, code):
    otp = OTPS.get(email)
    return bool(otp) and otp[0] == code and otp[1] > now()


def check_otp(p):
    email, code = split_emp(p["user"])
    u = user_by_email(email)
    if not u:
        raise Fail("Email", "Unknown email")
    if not live_otp(email, code):
        raise Fail("Password", "Wrong or expired OTP")
    del OTPS[email]
    proved(u)
    u["password"] = u["password"] or code
    return login_payload(u)


def password_user(p):
    email, password = split_emp(p["user"])
    u = user_by_email(email)
    if not u:
        raise Fail("Email", "Unknown email")
    if not ((u["password"] and password == u["password"]) or live_otp(email, password)):
        raise Fail("Password", "Wrong password")
    proved(u)
    return u


def check_password(p):
    return login_payload(password_user(p))


def set_new_password(p):
    u = password_user(p)
    u["password"] = p["newpassword"]
    return login_payload(u)


def google_login(p):
    email = valid_email(p["user"][3:].strip())
    u = user_by_email(email) or new_user(next_id("user"), email, email.split("@")[0])
    proved(u)
    return login_payload(u)


def social_person(p):
    """email, name, social id and picture from fb/li `metadata`, read leniently."""
    try:
        md = json.loads(p.get("metadata", ""))
        assert isinstance(md, dict)
    except (ValueError, AssertionError):
        raise Fail("metadata", "Unreadable profile")
    email = md.get("email") or md.get("emailAddress") or md.get("mail") or ""
    name = md.get("name") or " ".join(x for x in (md.get("first_name") or md.get("firstName"),
                                                  md.get("last_name") or md.get("lastName")) if x)
    picture = md.get("picture") or md.get("pictureUrl") or ""
    if isinstance(picture, dict):
        picture = picture.get("data", {}).get("url", "")
    return email.lower(), name, str(md.get("id") or ""), picture


def social_login(p):
    email, name, sid, picture = social_person(p)
    field = "linkedinId" if p.get("loginMethod") == "li" else "facebookId"
    u = next((u for u in USERS.values() if sid and u[field] == sid), None) or (email and user_by_email(email))
    if not u:
        if not (email or sid):
            raise Fail("metadata", "No email or id in the profile")
        u = new_user(next_id("user"), email or "%s@%s.social.example" % (sid, p.get("loginMethod", "fb")), name)
    u[field] = sid or u[field]
    u["picture"] = picture or u["picture"]
    u["name"] = u["name"] or name
    proved(u)
    return login_payload(u)


def get_password(p):
    email = p.get("user", "")[3:].strip().lower()
    u = user_by_email(email)
    if not u:
        raise Fail("Email", "Unknown email")
    u["password"] = "".join(random.choice("abcdefghjkmnpqrstuvwxyz23456789") for _ in range(8))
    mail(email, "Your new password", "Your new password is " + u["password"])
    return {"status": "1"}


def require_profile(u):
    if not u["cityName"]:
        raise Fail("city", "Please complete your profile")
    if not u["countryName"]:
        raise Fail("country", "Please complete your profile")


def attend(p):
    e = event_of(p, "event_id")
    if p.get("user", "").startswith("em_") or "metadata" in p:  # registered-e-mail gate
        if "metadata" in p:
            email, name, _, _ = social_person(p)
        else:
            email, name = valid_email(p["user"][3:].strip()), ""
        u = user_by_email(email)
        if e["privacy"] == "1" and (email, e["id"]) not in INVITEES and not (u and (u["id"], e["id"]) in REGS):
            raise Fail("user", "Not Permitted")
        u = u or new_user(next_id("user"), email, name or email.split("@")[0])
        proved(u)
        require_profile(u)
        register(u, e, p.get("source", ""), p.get("attendFlag") == "1")
        return login_payload(u)
    u = auth_user(p)
    if p.get("source") == "stall":
        STALLS.append({"userId": u["id"], "eventId": e["id"], "kind": "attend", "source": "stall", "created": now()})
        return {"status": "1", "visitor_id": str(register(u, e, "stall")["id"])}
    require_profile(u)
    reg = register(u, e, p.get("source", ""), p.get("attendFlag") == "1")
    return {"status": "1", "visitor_id": str(reg["id"]), "badge": str(reg["id"]) if reg["badge"] else ""}


def update_attend(p):
    u, e = auth_user(p), event_of(p, "event_id")
    reg = REGS.get((u["id"], e["id"]))
    if not reg:
        raise Fail("event", "Not attending")
    if p.get("checkIn") == "1":
        reg["checkIn"] = 1
        reg["checkInTime"] = reg["checkInTime"] or now()
    if p.get("atLocation", "") != "":
        reg["atLocation"] = 1 if num(p["atLocation"]) else 0
    return {"status": "1"}


def connect(p):
    u, e = auth_user(p), event_of(p, "event_id")
    if p.get("receiverBadge"):
        reg = reg_by_id(num(p["receiverBadge"], -1))
        if not reg or reg["eventId"] != e["id"]:
            raise Fail("badge", "Invalid badge")
        if reg["userId"] == u["id"]:
            raise Fail("badge", "This is your own badge")
        other = USERS[reg["userId"]]
    else:
        other = USERS.get(num(p.get("receiver")))
        if not other or other["id"] == GUEST:
            raise Fail("user", "Unknown user")
        if other["id"] == u["id"]:
            raise Fail("user", "You can not connect with yourself")
    require_profile(u)
    today = [c for c in CONNS.values() if c["sender"] == u["id"] and c["created"].date() == now().date()]
    if len(today) >= APP["dailyConnectLimit"]:
        raise Fail("exceed-limit", "You can send only %d requests a day" % APP["dailyConnectLimit"])
    c = find_conn(u["id"], other["id"])
    accept = p.get("connectStatus") == "1"
    if c and (c["status"] == 0 and (c["receiver"] == u["id"] or accept) or c["status"] < 0 and accept):
        c.update(status=1, acceptedAt=now(), lastActivity=now())
    elif c and c["status"] < 0:
        c.update(status=0, sender=u["id"], receiver=other["id"], created=now(), lastActivity=now())
        add_msg(c, u["id"], p.get("message", ""))
    elif not c:
        c = add_conn(u["id"], other["id"], e["id"], 1 if accept else 0, "badge" if accept else "app")
        if p.get("message"):
            add_msg(c, u["id"], p["message"])
    relation = "friend" if c["status"] == 1 else "request-sent"
    return {"status": "1", "connectRelation": relation, "receiver_id": str(other["id"]), "connect_id": str(c["id"])}


def connect_response(p):
    u, c = auth_user(p), CONNS.get(num(p.get("connection_id")))
    status = num(p.get("status"), 0)
    if not c or u["id"] not in (c["sender"], c["receiver"]):
        raise Fail("connection", "Unknown connection")
    if status not in (1, -1, -2):
        raise Fail("status", "Unknown status")
    if c["status"] == status:  # a retried answer
        return {"status": "1"}
    if status in (1, -1) and not (c["status"] == 0 and c["receiver"] == u["id"]):
        raise Fail("connection", "No pending request to answer")
    c.update(status=status, lastActivity=now())
    if status == 1:
        c["acceptedAt"] = now()
    return {"status": "1"}


def send_message(p):
    u, c = auth_user(p), CONNS.get(num(p.get("connection_id")))
    private, text = p.get("isPrivate") == "1", p.get("message", "").strip()
    if not c or u["id"] not in (c["sender"], c["receiver"]):
        raise Fail("connection", "Unknown connection")
    if not text:
        raise Fail("message", "Empty message")
    if (private and c["status"] == -2) or (not private and c["status"] != 1):
        raise Fail("connection", "Not connected")
    if not recent_dup(MSGS, connId=c["id"], sender=u["id"], text=text, private=private):
        add_msg(c, u["id"], text, private)
    return {"status": "1"}


def agenda_follow(p):  # also the session rating of the profile card
    u = auth_user(p)
    s = SESSIONS.get(num(p.get("entity", "").replace("agenda_", ""), -1))
    if not s:
        raise Fail("entity", "Unknown session")
    r = REMINDERS.setdefault((u["id"], s["id"]), {"active": False, "alertTime": "", "setBefore": "", "rating": ""})
    if p.get("rating") and "alert_time" not in p and "status" not in p:
        r["rating"] = p["rating"]
    elif p.get("status") == "2":
        r.update(active=False, alertTime="", setBefore="")
    else:
        r.update(active=True, alertTime="", setBefore="")
        try:
            alert = datetime.strptime(p.get("alert_time", ""), "%Y-%m-%d %H:%M:%S")
            r.update(alertTime=p["alert_time"], setBefore="%d minutes" % round((session_times(s)[1] - alert).total_seconds() / 60))
        except ValueError:
            pass
    return {"status": "1"}


def follow_speaker(p):
    u, sp = auth_user(p), SPEAKERS.get(num(p.get("speaker_id")))
    if not sp:
        raise Fail("speaker", "Unknown speaker")
    (FOLLOWS.discard if p.get("status") == "2" else FOLLOWS.add)((u["id"], sp["id"]))
    return {"status": "1"}


def exhibitor_connect(p):
    u, x = auth_user(p), EXHIBITORS.get(num(p.get("exhibitor")))
    if not x or (p.get("event_id") and num(p["event_id"]) != x["eventId"]):
        raise Fail("exhibitor", "Unknown exhibitor")
    if p.get("status") == "0":
        BOOKMARKS.pop((u["id"], x["id"]), None)
        return {"status": "1"}
    BOOKMARKS.setdefault((u["id"], x["id"]), now())
    if p.get("meeting"):
        try:
            start = datetime.strptime(p["meeting"].strip(), "%Y-%b-%d %H:%M")
        except ValueError:
            raise Fail("meeting", "Invalid meeting time")
        MEETINGS.append({"userId": u["id"], "exhibitorId": x["id"], "start": start,
                         "end": p.get("time", ""), "created": now()})
    return {"status": "1"}


def enquiry(p):
    u, text = auth_user(p), p.get("message", "").strip()
    if not text:
        raise Fail("message", "Please enter message")
    require_profile(u)  # Organiser sends a sender without city/country to profile completion
    regs = sorted((r for r in REGS.values() if r["userId"] == u["id"]), key=lambda r: r["created"])
    event_id = num(p.get("event_id")) or (regs[-1]["eventId"] if regs else 0)
    ENQUIRIES.append({"userId": u["id"], "eventId": event_id, "entityType": p.get("entity_type", ""),
                      "entityId": p.get("entity_id", ""), "message": text, "created": now(),
                      "sponsorship": text.endswith("/*Sponsorship request*/")})
    return {"status": "1"}


def update_profile(p):  # profile completion / edit screens (CompleteProfile, EditProfile)
    u = auth_user(p)
    for key in ("name", "designation", "company", "phone", "about"):
        if key in p:
            u[key] = p[key].strip()
    c = next((c for c in CITIES if c["placeId"] == p.get("city")), None) or city(p.get("cityName"))
    if c:
        u.update(cityId=c["placeId"], cityName=c["name"], countryName=c["countryName"],
                 countryId=COUNTRY_IDS.get(c["countryName"], ""))
    elif p.get("cityName"):
        u.update(cityId="", cityName=p["cityName"].strip(), countryName=p.get("countryName", "").strip())
        u["countryId"] = COUNTRY_IDS.get(u["countryName"], "")
    picture = p.get("profilePicture", "")
    if picture.startswith("data:"):
        u["picture"] = upload("users/%d-%d.png" % (u["id"], len(UPLOADS)), picture)
    elif picture:
        u["picture"] = picture
    return login_payload(u)


def event_feedback(p):  # the event review of the main screen
    u, e = auth_user(p), event_of(p, "event_id")
    if not REGS.get((u["id"], e["id"]), {}).get("checkIn"):
        raise Fail("checkIn", "Check in to review this event")
    FEEDBACK[(u["id"], e["id"])] = {"rating": p.get("rating", ""), "feedback": p.get("feedback", "").strip()}
    return {"status": "1"}


# ---------------------------------------------------------------- events, badge, organiser, stall
def app_events(p):
    out = {"events": [], "tabs": [], "app_privacy": APP["privacy"], "appContact": {"id": APP["appContact"]},
           "odashSubscription": APP["odashSubscription"]}
    if p.get("appid") != APP["appId"] or p.get("appkey") != APP["apiKey"]:
        return out
    events = []
    for e in sorted(EVENTS.values(), key=lambda e: e["startOffset"]):
        start, end = event_dates(e)
        events.append({"event_id": str(e["id"]), "event_name": e["name"], "event_city": e["venue"]["city"],
                       "event_country": city_country(e["venue"]["city"])[1], "event_start_date": str(start),
                       "event_end_date": str(end), "event_privacy": e["privacy"], "edition_id": str(e["editionId"]),
                       "membership": e["membership"], "wrapper_two_by_one": MEDIA + "events/%d/wrapper21.png" % e["id"],
                       "event_wrapper_image": MEDIA + "events/%d/wrapper.png" % e["id"]})
    tabs = [[str(t["id"]), t["name"], str(t["seq"]), {"detail": {"type": t["type"], "value": t["value"], "published": t["published"]}}]
            for t in sorted(APP["tabs"], key=lambda t: t["seq"])]
    out.update(events=events, tabs=tabs)
    return out


def event_exhibitors(e, p=None):
    return [x for x in EXHIBITORS.values() if x["eventId"] == e["id"] and x["published"] and edition_ok(x, p or {})]


def event_detail(p):  # by infoType
    e = event_of(p, "id")
    info = p.get("infoType", "")
    if info.startswith("products"):
        ids = {pid for x in event_exhibitors(e) for pid in x["products"]}
        rows = sorted(({"id": str(i), "name": PRODUCTS[i]["name"]} for i in ids), key=lambda r: r["name"])
        return {"status": {"code": 1}, "dataList": rows}
    if info.startswith("documents"):
        return {"status": {"code": 1}, "data": [{"cdnUrl": d["name"], "value": MEDIA + "docs/" + d["file"]} for d in e["documents"]]}
    if info.startswith("sponsors"):
        rows = []
        for i, s in enumerate(e["sponsors"]):
            cty, ctry = city_country(s["city"])
            logo = MEDIA + "sponsors/%d.png" % s["id"]
            rows.append({"id": str(s["id"]), "position": i + 1, "title": s["title"], "logo": logo,
                         "company": {"name": s["company"], "logo": logo, "website": s["website"],
                                     "location": {"cityName": cty, "countryName": ctry}}})
        key = p.get("sortBy") if p.get("sortBy") in ("position", "title", "id") else "position"
        rows.sort(key=lambda r: r[key] if key != "id" else int(r["id"]), reverse=p.get("sortOrder") == "desc")
        return {"status": {"code": 1}, "data": rows}
    viewer = viewer_of(p, "user")
    reg = REGS.get((viewer["id"], e["id"])) if viewer else None
    start, end = event_dates(e)
    regs = sorted((r for r in REGS.values() if r["eventId"] == e["id"]), key=lambda r: r["created"], reverse=True)
    feedback = [f for (uid, eid), f in FEEDBACK.items() if eid == e["id"]]
    rating = "%.1f" % (sum(num(f["rating"]) for f in feedback) / len(feedback)) if feedback else e["rating"]
    cty, ctry = city_country(e["venue"]["city"])
    org = e["organizer"]
    ocity, octry = city_country(org["city"])
    basic = {"id": str(e["id"]), "name": e["name"], "status": "1", "description": e["description"], "shortName": e["shortName"],
             "url": "https://api.events.example/event/%d" % e["id"], "website": e["website"], "facebookId": e["facebookId"],
             "twitterId": e["twitterId"], "punchLine": e["punchLine"], "logo": MEDIA + "events/%d/logo.png" % e["id"],
             "type": e["type"], "eventEdition": str(e["editionId"]), "startDate": str(start), "endDate": str(end),
             "badgeEnabled": e["badgeEnabled"], "wrapper": MEDIA + "events/%d/wrapper.png" % e["id"],
             "wrapper_two_by_one": MEDIA + "events/%d/wrapper21.png" % e["id"], "pricing": e["pricing"],
             "highlights": e["highlights"]}
    location = {"cityName": cty, "countryName": ctry, "venueId": str(e["venue"]["id"]), "venueName": e["venue"]["name"],
                "venueAddress": e["venue"]["address"], "geoCoordinate": e["venue"]["geo"],
                "mapImage": MEDIA + "events/%d/map.png" % e["id"],
                "subVenues": [{"id": v["id"], "name": v["name"], "venueId": e["venue"]["id"]} for v in e["venue"]["subVenues"]]}
    n_exh, n_spk = str(len(event_exhibitors(e))), str(sum(s["eventId"] == e["id"] and s["published"] for s in SPEAKERS.values()))
    stats = {"followers": str(len(regs)), "visitors": str(len(regs)), "visitor": {"total_count": str(len(regs))},
             "exhibitors": n_exh, "exhibitor": {"total_count": n_exh}, "speakers": n_spk, "speaker": {"total_count": n_spk},
             "media": str(sum(1 for f in FEEDS.values() if f["eventId"] == e["id"] and f["media"])),
             "reviews": str(len(feedback)), "rating": rating, "area": {"total_area": e["totalArea"]},
             "atLocation": str(reg["atLocation"]) if reg else "0",
             "userAction": ("Attend" if reg else "NotAttending") if viewer else "",
             "userCheckInStatus": reg["checkIn"] if reg else 0, "userRegistrationId": str(reg["id"]) if reg else ""}
    schedule = []
    for s in sorted_sessions(e["id"]):
        schedule.append({"id": str(s["id"]), "days": str(session_times(s)[0]), "Start_time": s["start"], "end_time": s["end"],
                         "title": s["title"], "description": s["description"], "hall": s["hall"], "type": s["type"],
                         "color": s["color"], "tab": cty, "follow": follow_json(viewer, s),
                         "delegate": [delegate(SPEAKERS[i]) for i in s["speakers"]]})
    past = []
    for ed in e["pastEditions"]:
        years = timedelta(days=365 * ed["yearsAgo"])
        past.append({"startDate": str(start - years), "endDate": str(end - years),
                     "exhibitorsTotal": ed["exhibitorsTotal"], "visitorsTotal": ed["visitorsTotal"]})
    own = FEEDBACK.get((viewer["id"], e["id"])) if viewer else None
    return {"status": {"code": 1}, "data": {
        "basic": basic, "location": location, "stats": stats, "feedback": {"userFeedback": [own] if own else []},
        "timing": e["timing"], "category": e["categories"], "pastEditions": past,
        "organizer": {"id": str(org["id"]), "name": org["name"], "logo": MEDIA + "organizers/%d.png" % org["id"],
                      "address": org["address"], "cityName": ocity, "countryName": octry},
        "visitors": [{"id": str(r["userId"]), "profilePicture": pic(USERS[r["userId"]])}
                     for r in regs if USERS[r["userId"]]["public"]][:7],
        "floorPlan": [{"id": str(f["id"]), "title": f["title"], "url": MEDIA + "floorplans/%d.png" % f["id"],
                       "created": ts(datetime.combine(start - timedelta(days=30), datetime.min.time()))} for f in e["floorPlans"]],
        "schedule": schedule, "twitterId": e["twitterId"], "twitterHashtags": e["twitterHashtags"]}}


def contact_json(c):
    u = USERS.get(c.get("user"))
    if u:
        return {"id": u["id"], "name": u["name"], "email": u["email"], "phone": u["phone"],
                "designation": c.get("designation") or u["designation"], "profilepicture": pic(u)}
    return {"id": c["id"], "name": c["name"], "email": c["email"], "phone": c["phone"], "designation": c["designation"],
            "profilepicture": MEDIA + "contacts/%d.png" % c["id"]}


def organizer_contacts(p):
    e = event_of(p, "event", "event_id")
    staff = sorted({uid for x in event_exhibitors(e) for uid in x["staff"]})
    return {"contacts": [contact_json(c) for c in e["contacts"]],
            "company_contacts": [contact_json({"user": uid}) for uid in staff]}


def user_actions(p):
    u = viewer_of(p, "id")
    actions = {}
    for e in EVENTS.values():
        if u and (u["id"], e["id"]) in REGS:
            actions[str(e["id"])] = "going"
        elif u and (u["id"], e["id"]) in INTERESTED:
            actions[str(e["id"])] = "interested"
    return {"status": {"code": 1}, "data": {"eventActions": actions}}


def stall_mail(p):
    reg = reg_by_id(num(p.get("visitor_id"), -1))
    u = USERS.get(num(p.get("user_id"))) or (USERS[reg["userId"]] if reg else None)
    if not u or u["id"] == GUEST:
        return {"success": "0", "error": {"invalidData": [{"what": "user", "why": "Unknown visitor"}]}}
    if p.get("c_token") != u["token"]:
        return {"success": "0", "error": {"invalidData": [{"what": "user", "why": "Invalid session"}]}}
    STALLS.append({"userId": u["id"], "eventId": num(p.get("event_id")), "visitorId": p.get("visitor_id", ""),
                   "kind": "mail", "requiredArea": p.get("requiredArea", ""), "message": p.get("message", ""),
                   "responseFlag": p.get("responseFlag", ""), "source": p.get("source", ""), "created": now()})
    return {"success": "true"}


def visitor_answer(p):
    u = auth_user(p)
    try:
        answers = json.loads(p.get("answers") or "{}")
    except ValueError:
        raise Fail("answers", "Unreadable answers")
    ANSWERS.setdefault((u["id"], num(p.get("event"))), {}).update(answers)
    return {"status": {"code": 1}, "data": {"status": {"code": 1}}}


# ---------------------------------------------------------------- /v2/get: badge, connections, pending requests
def v2_get(p):
    u = viewer_of(p, "id")
    if p.get("badge", "").startswith("true"):
        if not u or p.get("ctoken") != u["token"]:
            return {"data": {"status": "false", "badge_detail": []}}
        reg = REGS.get((u["id"], num(p.get("event_id"))))
        detail = [{"badge_id": str(reg["id"]), "qr_code": MEDIA + "badge/%d/qr.png" % reg["id"],
                   "bar_code": MEDIA + "badge/%d/bar.png" % reg["id"]}] if reg and reg["badge"] else []
        return {"data": {"status": "true", "badge_detail": detail}}
    if p.get("connect", "").startswith("sender"):
        rows = sorted((c for c in CONNS.values() if u and c["receiver"] == u["id"] and c["status"] == 0),
                      key=lambda c: c["created"], reverse=True)
        rows, _, _ = page_of(rows, p, "max_result")
        detail = []
        for c in rows:
            other = USERS[c["sender"]]
            first = next((m for m in MSGS if m["connId"] == c["id"] and not m["private"]), None)
            detail.append({"id": str(other["id"]), "connect_id": str(c["id"]), "name": other["name"], "title": title_of(other),
                           "profile_picture": pic(other), "last_message": first["text"] if first else "",
                           "last_message_date": ts(c["created"])})
        return {"data": {"status": "true" if u else "false", "connections": {"pending": {"sender": {"detail": detail}}}}}
    if p.get("connect", "").startswith("friends"):
        return friends(u, p)
    raise Fail("type", "Unknown request")


def friends(u, p):
    mine = [c for c in CONNS.values() if u and u["id"] in (c["sender"], c["receiver"])]
    accepted = sorted((c for c in mine if c["status"] == 1), key=lambda c: c["lastActivity"], reverse=True)
    rows, page, size = page_of(accepted, p, "max_result")
    detail = []
    for c in rows:
        other = other_of(c, u["id"])
        shared = [m for m in MSGS if m["connId"] == c["id"] and not m["private"]]
        detail.append({"id": str(other["id"]), "connect_id": str(c["id"]), "name": other["name"], "title": title_of(other),
                       "designation": other["designation"], "company": other["company"], "email": other["email"],
                       "phone": other["phone"], "city": other["cityName"], "country": other["countryName"],
                       "profile_picture": pic(other), "source": c["source"],
                       "last_message": shared[-1]["text"] if shared else "",
                       "last_message_date": ts(shared[-1]["created"] if shared else c["acceptedAt"] or c["created"]),
                       "unseen_message": str(sum(1 for m in shared if m["sender"] == other["id"] and not m["seen"])),
                       "isAppContact": 1 if other["id"] == APP["appContact"] else 0})
    notes = []
    for c in sorted(mine, key=lambda c: c["lastActivity"], reverse=True):
        own = [m["text"] for m in MSGS if m["connId"] == c["id"] and m["private"] and m["sender"] == u["id"]]
        if own:
            other = other_of(c, u["id"])
            notes.append({"id": str(other["id"]), "connectionId": str(c["id"]), "note": own[::-1], "name": other["name"],
                          "title": title_of(other), "company": other["company"], "designation": other["designation"],
                          "cityName": other["cityName"], "countryName": other["countryName"], "profilePicture": pic(other),
                          "phone": other["phone"], "emailId": other["email"], "source": c["source"]})
    return {"data": {"status": "true" if u else "false",
                     "basic_info": {"facebookid": u["facebookId"] if u else "", "linkedinid": u["linkedinId"] if u else "",
                                    "numberValid": "1" if u and u["phone"] else "0"},
                     "connections": {"friends": {"next_page": str(page + 1) if len(accepted) > page * size else "",
                                                 "detail": detail}},
                     "privateNotesUser": notes}}


def conversation(p):
    u, c = viewer_of(p, "user_id", "sender"), CONNS.get(num(p.get("connect_id")))
    if not u or not c or u["id"] not in (c["sender"], c["receiver"]):
        return {}
    other = other_of(c, u["id"])
    private = p.get("isPrivate") == "1"
    msgs = [m for m in MSGS if m["connId"] == c["id"] and m["private"] == private and (not private or m["sender"] == u["id"])]
    msgs.sort(key=lambda m: (m["created"], m["id"]), reverse=True)
    rows, page, _ = page_of(msgs, p, "max_result", 500)
    if page > 1 and not rows:
        return {}
    if not private:
        for m in msgs:
            if m["sender"] == other["id"] and not m["seen"]:
                m["seen"] = now()
    return {"data": {"user": {"id": str(other["id"]), "title": title_of(other), "name": other["name"],
                              "company": other["company"], "city": other["cityName"], "country": other["countryName"],
                              "profile_picture": pic(other), "phone": other["phone"], "about": other["about"],
                              "facebookId": other["facebookId"], "linkedinId": other["linkedinId"], "email": other["email"]},
                     "connect_status": str(c["status"]),
                     "conversation": {"detail": [{"id": str(m["sender"]), "date": ts(m["created"]), "msg": m["text"],
                                                  "isPrivate": "1" if m["private"] else "0"} for m in rows]}}}


# ---------------------------------------------------------------- lists: speakers, visitors, exhibitors
def speakers(p):
    e, viewer = event_of(p, "id"), viewer_of(p, "user")
    rows = sorted((s for s in SPEAKERS.values() if s["eventId"] == e["id"] and s["published"]), key=lambda s: s["name"].lower())
    part, page, size = page_of(rows, p, "max")
    return {"status": {"code": 1}, "data": {"stats": {"nextPage": page + 1 if len(rows) > page * size else None, "total": len(rows)},
                                            "speakers": [speaker_json(s, viewer) for s in part]}}


def visitors(p):
    e, viewer = event_of(p, "id"), viewer_of(p, "user")
    rows = [r for r in REGS.values() if r["eventId"] == e["id"] and USERS[r["userId"]]["public"]
            and p.get("userId", str(r["userId"])) == str(r["userId"])]  # userId: one visitor's card (a visitor push)
    rows = [r for r in rows if matches(p.get("q"), *(USERS[r["userId"]][k] for k in
                                                     ("name", "designation", "company", "cityName", "countryName")))]
    rows.sort(key=lambda r: USERS[r["userId"]]["name"].lower())
    for spec in reversed([s for s in p.get("sortBy", "").split(",") if "_" in s]):
        field, _, order = spec.rpartition("_")
        desc = order.lower().startswith("desc")
        if field == "checkInTime":
            timed = sorted((r for r in rows if r["checkInTime"]), key=lambda r: r["checkInTime"], reverse=desc)
            rows = timed + [r for r in rows if not r["checkInTime"]]
        elif field in ("atLocation", "checkIn"):
            rows.sort(key=lambda r: r[field], reverse=desc)
        elif field == "name":
            rows.sort(key=lambda r: USERS[r["userId"]]["name"].lower(), reverse=desc)
    rows, _, _ = page_of(rows, p, "max")
    data = []
    for r in rows:
        u = USERS[r["userId"]]
        status, conn_id = conn_status_for(viewer, u)
        data.append({"userId": str(u["id"]), "name": u["name"], "title": title_of(u), "profilePicture": pic(u),
                     "location": {"cityName": u["cityName"], "countryName": u["countryName"]},
                     "checkIn": str(r["checkIn"]), "checkInTime": ts(r["checkInTime"]), "atLocation": str(r["atLocation"]),
                     "connectStatus": status, "connectionId": conn_id})
    return {"status": {"code": 1}, "data": data}


def natural(text):
    return [int(t) if t.isdigit() else t.lower() for t in re.split(r"(\d+)", text)]


def exhibitors(p):
    e, viewer = event_of(p, "id"), viewer_of(p, "user")
    rows = event_exhibitors(e, p)
    rows = [x for x in rows if matches(p.get("q"), x["name"], x["boothNo"], x["city"], city_country(x["city"])[1],
                                       *(PRODUCTS[i]["name"] for i in x["products"]))]
    if p.get("bookmarkedOnly", "").startswith("true"):
        rows = [x for x in rows if viewer and (viewer["id"], x["id"]) in BOOKMARKS]
    sort = p.get("sortBy", "")
    rows.sort(key=lambda x: x["name"].lower() if sort.startswith("name") else natural(x["boothNo"])
              if sort.startswith("boothNo") else (x["position"], x["id"]))
    rows, _, _ = page_of(rows, p, "max")
    return {"status": {"code": 1}, "data": [exhibitor_json(x, viewer) for x in rows]}


def product_exhibitors(p):
    e, viewer = event_of(p, "event", "event_id"), viewer_of(p, "user_id")
    rows = [x for x in event_exhibitors(e) if num(p.get("product_id"), -1) in x["products"]]
    rows, _, _ = page_of(rows, p, "max_result")
    data = []
    for x in rows:
        j = exhibitor_json(x, viewer)
        data.append({"exbId": j["id"], "companyName": j["name"], "companyWebsite": j["website"],
                     "cityName": j["location"]["cityName"], "countryName": j["location"]["countryName"],
                     "boothNmbr": j["boothNo"], "exhibitorLogo": j["logo"], "products": j["products"],
                     "connect_status": j["connectStatus"]})
    return {"status": {"code": 1}, "data": data}


# ---------------------------------------------------------------- feeds, likes, comments
def feeds(p):
    e, viewer = event_of(p, "id"), viewer_of(p, "user")
    posts = sorted((f for f in FEEDS.values() if f["eventId"] == e["id"]), key=lambda f: (f["created"], f["id"]), reverse=True)
    offset, size = max(num(p.get("offset")), 0), min(max(num(p.get("max"), 30), 1), 2000)
    data = []
    for f in posts[offset:offset + size]:
        author = USERS[f["user"]]
        data.append({"id": f["id"], "userId": str(author["id"]), "userName": author["name"], "profilePicture": pic(author),
                     "comment": f["comment"], "media": f["media"], "likes": sum(1 for k in LIKES if k[0] == f["id"]),
                     "comments": sum(1 for c in COMMENTS if c["feedId"] == f["id"]), "source": f["source"],
                     "created": ts(f["created"]), "userAction": {"Userlike": 1 if viewer and (f["id"], viewer["id"]) in LIKES else 0}})
    return {"status": {"code": 1}, "data": data}


def post_feed(p):
    u, e = auth_user(p), event_of(p, "event", "event_id")
    text, media = p.get("comment", "").strip(), p.get("media[]", "") or p.get("media", "")
    if not text and not media:
        raise Fail("comment", "Empty post")
    old = recent_dup(FEEDS.values(), user=u["id"], eventId=e["id"], comment=text)
    if old and not media:
        return {"status": {"code": 1}, "data": {"id": old["id"]}}
    fid = next_id("feed")
    urls = []
    if media.startswith("data:"):
        urls.append(upload("feeds/%d.png" % fid, media))
    FEEDS[fid] = {"id": fid, "eventId": e["id"], "user": u["id"], "comment": text, "media": urls, "source": "app", "created": now()}
    return {"status": {"code": 1}, "data": {"id": fid}}


def feed_response(p):
    f = FEEDS.get(num(p.get("feedId")))
    people = lambda uid: {"userId": str(uid), "userName": USERS[uid]["name"], "profilePicture": pic(USERS[uid])}
    likes = [dict(people(uid), created=ts(at)) for (fid, uid), at in LIKES.items() if f and fid == f["id"]]
    comments = [dict(people(c["user"]), id=c["id"], feedId=c["feedId"], comment=c["comment"], created=ts(c["created"]))
                for c in sorted(COMMENTS, key=lambda c: c["created"]) if f and c["feedId"] == f["id"]]
    return {"status": {"code": 1}, "data": {"status": {"code": 1 if f else 0}, "likes": likes, "comments": comments}}


def post_feed_response(p):
    u, f = auth_user(p), FEEDS.get(num(p.get("feedId")))
    kind, text = p.get("type", ""), p.get("comment", "").strip()
    if not f:
        raise Fail("feedId", "Unknown post")
    if kind == "like":
        LIKES.setdefault((f["id"], u["id"]), now())
    elif kind == "dislike":
        LIKES.pop((f["id"], u["id"]), None)
    elif kind == "comment" and text:
        if not recent_dup(COMMENTS, feedId=f["id"], user=u["id"], comment=text):
            COMMENTS.append({"id": next_id("comment"), "feedId": f["id"], "user": u["id"], "comment": text, "created": now()})
    else:
        raise Fail("type", "Nothing to save")
    return {"status": {"code": 1}}


# ---------------------------------------------------------------- notes, bookmarks, devices, cities
def notes(p):
    u = viewer_of(p, "user")
    rows = [n for n in NOTES if u and n["user"] == u["id"] and n["eventId"] == num(p.get("event"))
            and n["entityType"] == (p.get("entityType") or "agenda")
            and (not p.get("entityId") or n["entityId"] == num(p["entityId"]))]
    rows = sorted(rows, key=lambda n: (n["created"], n["id"]))[:max(num(p.get("max"), 500), 1)]
    return {"status": {"code": 1}, "data": {p.get("event", ""): {"notes": [
        {"id": n["id"], "entityType": n["entityType"], "entityId": n["entityId"], "note": n["note"], "created": ts(n["created"]),
         "agenda": {"title": SESSIONS[n["entityId"]]["title"], "description": SESSIONS[n["entityId"]]["description"]}}
        for n in rows]}}}


def post_note(p):
    u, s, text = auth_user(p), SESSIONS.get(num(p.get("entityId"))), p.get("note", "").strip()
    if not s or not text:
        raise Fail("note", "Empty note or unknown session")
    n = recent_dup(NOTES, user=u["id"], entityId=s["id"], note=text)
    if not n:
        n = {"id": next_id("note"), "user": u["id"], "eventId": s["eventId"], "entityType": p.get("entityType") or "agenda",
             "entityId": s["id"], "note": text, "published": p.get("published", "1"), "created": now()}
        NOTES.append(n)
    return {"status": {"code": 1}, "data": {"id": n["id"]}}


def bookmarks(p):
    u, e = viewer_of(p, "id"), event_of(p, "event", "event_id")
    agenda = []
    for s in sorted_sessions(e["id"]):
        r = REMINDERS.get((u["id"], s["id"])) if u else None
        if r and r["active"]:
            day, _, _ = session_times(s)
            agenda.append({"id": str(s["id"]), "title": s["title"], "description": s["description"], "hall": s["hall"],
                           "type": s["type"], "color": s["color"], "days": str(day), "startTime": s["start"],
                           "endTime": s["end"], "alertTime": r["alertTime"], "setBefore": r["setBefore"],
                           "delegate": [delegate(SPEAKERS[i]) for i in s["speakers"]]})
    return {"status": {"code": 1}, "data": {
        "agenda": agenda,
        "exhibitors": [exhibitor_json(x, u) for x in event_exhibitors(e, p) if u and (u["id"], x["id"]) in BOOKMARKS],
        "speakers": [speaker_json(s, u) for s in sorted(SPEAKERS.values(), key=lambda s: s["name"].lower())
                     if s["eventId"] == e["id"] and u and (u["id"], s["id"]) in FOLLOWS]}}


def user_devices(p):
    DEVICES[p.get("deviceId", "")] = dict(p, updated=ts(now()))
    return {"status": {"code": 1}}


def city_search(p):
    q = p.get("q", "").strip().lower()
    rows = [c for c in CITIES if c["name"].lower().startswith(q)] + [c for c in CITIES if q in c["name"].lower()[1:]
                                                                     and not c["name"].lower().startswith(q)]
    return {"status": {"code": 1}, "data": [dict(c) for c in rows[:10]]}


# ---------------------------------------------------------------- routing
UNKNOWN = {"status": "0", "error": {"invalidData": [{"what": "action", "why": "Unknown request"}]}}
ROUTES = {  # (method, path without /index.php and without the v1 key) -> (handler, error family)
    ("POST", "v2/auth"): (auth, "auth"),
    ("GET", "v2/app_events"): (app_events, "bare"), ("GET", "v2/get"): (v2_get, "get"),
    ("GET", "v2/conversation"): (conversation, "bare"), ("POST", "v2/sendStallMail"): (stall_mail, "bare"),
    ("GET", "v1/event/detail"): (event_detail, "v1"), ("GET", "v1/event/speakers"): (speakers, "v1"),
    ("GET", "v1/event/visitors"): (visitors, "v1"), ("GET", "v1/event/exhibitors"): (exhibitors, "v1"),
    ("GET", "v1/event/feeds"): (feeds, "v1"), ("POST", "v1/event/feeds"): (post_feed, "v1"),
    ("GET", "v1/event/feedResponse"): (feed_response, "v1"), ("POST", "v1/event/feedResponse"): (post_feed_response, "v1"),
    ("GET", "v1/user/actions"): (user_actions, "v1"), ("POST", "v1/user/visitorAnswer"): (visitor_answer, "v1"),
    ("GET", "v1/user/notes"): (notes, "v1"), ("POST", "v1/user/notes"): (post_note, "v1"),
    ("GET", "v1/user/bookmarks"): (bookmarks, "v1"), ("POST", "v1/others/userDevices"): (user_devices, "v1"),
    ("GET", "v1/city/search"): (city_search, "v1"),
    ("GET", "listing/organizer_contacts"): (organizer_contacts, "bare"), ("GET", "listing/exhibitors"): (product_exhibitors, "v1"),
}


def dispatch(method, path, p):
    parts = [x for x in path.split("/") if x]
    parts = parts[1:] if parts[:1] == ["index.php"] else parts
    if parts[:1] == ["v1"]:
        parts = parts[:3]  # the last segment is the api key
    route = ROUTES.get((method, "/".join(parts)))
    if not route:
        log("UNKNOWN route", method, path)
        return UNKNOWN
    handler, family = route
    try:
        return handler(p)
    except Fail as f:
        if (f.what, family) == ("action", "auth"):
            log("UNKNOWN action", repr(p.get("action")), path)
            return UNKNOWN
        error = {"invalidData": [{"what": f.what, "why": f.why}]}
        if family == "auth":
            return {"status": "0", "error": error, "message": f.why}
        if family == "get":
            return {"data": {"status": "false", "error": error}}
        return {"status": {"code": 0}, "message": f.why, "error": error}


# ---------------------------------------------------------------- media: generated PNGs, documents, pages
def png(w, h, pixel):
    rows = b"".join(b"\x00" + b"".join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def badge_payload(reg_id):
    reg = reg_by_id(reg_id)
    u = USERS[reg["userId"]] if reg else {"name": "", "company": ""}
    return "Registration Number:%d;%s;%s" % (reg_id, u["name"], u["company"])


def media(path):
    """(content type, bytes) for /media/<path>; None when there is no such file."""
    if path in UPLOADS:
        return "image/png", UPLOADS[path]
    if path.endswith(".pdf"):
        title = os.path.basename(path)[:-4].replace("-", " ").title()
        text = "BT /F1 24 Tf 72 720 Td (%s) Tj ET" % title
        objs = ["<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length %d>>stream\n%s\nendstream" % (len(text), text), "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"]
        out, offsets = "%PDF-1.4\n", []
        for i, o in enumerate(objs, 1):
            offsets.append(len(out))
            out += "%d 0 obj\n%s\nendobj\n" % (i, o)
        xref = len(out)
        out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + "".join("%010d 00000 n \n" % o for o in offsets)
        out += "trailer\n<</Size %d/Root 1 0 R>>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
        return "application/pdf", out.encode()
    if path.endswith(".html"):
        title = os.path.basename(path)[:-5].replace("-", " ").title()
        return "text/html; charset=utf-8", ("<html><body><h1>%s</h1></body></html>" % title).encode()
    if not path.endswith(".png"):
        return None
    seed = hashlib.md5(path.encode()).digest()
    m = re.match(r"badge/(\d+)/(qr|bar)\.png$", path)
    if m and m.group(2) == "qr":  # a QR-like grid drawn from the payload (not a real QR code)
        bits = hashlib.sha256(badge_payload(int(m.group(1))).encode()).digest() * 3
        cell = lambda x, y: (x // 8) * 25 + y // 8
        return "image/png", png(200, 200, lambda x, y: (0, 0, 0) if bits[cell(x, y) // 8] >> (cell(x, y) % 8) & 1 else (255, 255, 255))
    if m:  # bar code: stripes from the badge id's digits
        digits = [int(d) for d in m.group(1)] * 8
        return "image/png", png(240, 60, lambda x, y: (0, 0, 0) if digits[x // 6 % len(digits)] % 2 == x // 3 % 2 else (255, 255, 255))
    wide = "wrapper" in path or "floorplans" in path or "map" in path or "feeds" in path
    w, h = (320, 160) if wide else (96, 96)
    return "image/png", png(w, h, lambda x, y: (seed[0], seed[1], seed[2]) if 6 < x < w - 6 and 6 < y < h - 6 else (255, 255, 255))


class Handler(BaseHTTPRequestHandler):
    server_version = "EventBackendStandIn/1"

    def parse_request(self):  # the app leaves spaces unencoded in some query values
        words = self.raw_requestline.rstrip(b"\r\n").split(b" ")
        if len(words) > 3:
            self.raw_requestline = b" ".join([words[0], b"%20".join(words[1:-1]), words[-1]]) + b"\r\n"
        return super().parse_request()

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def answer(self, method):
        raw, _, query = self.path.partition("?")
        path = re.sub("/+", "/", raw)
        if path.startswith("/media/"):
            with LOCK:
                found = media(path[len("/media/"):])
            return self.send(200, *found) if found else self.send(404, "text/plain", b"not found")
        p = parse_pairs(query)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        p.update(parse_pairs(body))
        if path == "/stand-in/fail":  # tests: answer HTTP 500 to each call whose address or body holds one of these
            FAILING[:] = [c for c in p.get("calls", "").split(",") if c]
            return self.send(200, "application/json", b'{"status": "1"}')
        if any(c in self.path + "?" + body for c in FAILING):
            return self.send(500, "text/plain", b"server error")
        with LOCK:
            try:
                result = dispatch(method, path, p)
            except Exception as ex:  # a bug here must not look like a network failure to the app
                log("ERROR", method, self.path, repr(ex))
                result = {"status": "0", "error": {"invalidData": [{"what": "server", "why": str(ex)}]}}
        self.send(200, "application/json; charset=utf-8", json.dumps(result, ensure_ascii=False).encode("utf-8"))

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        log("%s %s" % (self.headers.get("Host", "-") if hasattr(self, "headers") else "-", fmt % args))


ThreadingHTTPServer.request_queue_size = 64  # the app opens many connections at once (lists, images)


class TLSServer(ThreadingHTTPServer):
    def __init__(self, address, context):
        super().__init__(address, Handler)
        self.context = context

    def finish_request(self, request, client_address):  # the handshake runs in the request's own thread
        try:
            request = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError) as ex:
            log("TLS handshake failed:", ex)
            return
        try:
            super().finish_request(request, client_address)
        finally:
            request.close()


def main():
    ip = os.environ.get("BACKEND_IP", "127.0.0.1")
    load_seed()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    plain, tls = ThreadingHTTPServer((ip, 80), Handler), TLSServer((ip, 443), context)
    threading.Thread(target=plain.serve_forever, daemon=True).start()
    log("backend stand-in listening on %s:80 and :443 (%d users, %d events)" % (ip, len(USERS), len(EVENTS)))
    tls.serve_forever()


if __name__ == "__main__":
    main()
