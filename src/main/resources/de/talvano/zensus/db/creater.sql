-- Schema of a new data file. DatabaseSchema.createSchema reads this file statement by statement:
-- a statement ends with ";" (at most one more statement may follow on the same line), text after "--" is
-- ignored and a line holding only "-- COMMIT" commits the work so far. The SQL dialect rewrites VARCHAR without
-- a length, BYTEA and "CREATE SEQUENCE x;" for HSQLDB; PostgreSQL takes the file as it stands.

CREATE TABLE fach (
    id INT NOT NULL,
    archived SMALLINT,
    name VARCHAR,
    note VARCHAR,
    parentid INT,
    place INT,
    CONSTRAINT fach_pkey PRIMARY KEY (id)
);

CREATE TABLE properties (
    fachid INT,
    keyrep VARCHAR,
    value VARCHAR
);

CREATE TABLE benutzer (
    id INT NOT NULL,
    areacoordination BOOLEAN DEFAULT false,
    arearole VARCHAR(20) DEFAULT 'manage',
    email VARCHAR,
    failedlogins INT,
    fullname VARCHAR,
    lastlogin TIMESTAMP,
    name VARCHAR,
    passwordrep VARCHAR,
    personid INT,
    telefon VARCHAR,
    CONSTRAINT benutzer_pkey PRIMARY KEY (id)
);

CREATE TABLE access (
    benutzerid INT NOT NULL,
    fachid INT NOT NULL,
    CONSTRAINT access_pkey PRIMARY KEY (fachid, benutzerid)
);

CREATE TABLE schloss (
    benutzerid INT,
    clientid INT,
    concurrentwrite BOOLEAN DEFAULT false,
    fachid INT,
    permanent BOOLEAN,
    requestconfirmed TIMESTAMP,
    requestmessage VARCHAR,
    timerep TIMESTAMP
);

CREATE TABLE sekretariat (
    id INT NOT NULL,
    fachid INT,
    ort VARCHAR,
    CONSTRAINT sekretariat_pkey PRIMARY KEY (id)
);

CREATE TABLE person (
    id INT NOT NULL,
    archived SMALLINT,
    email VARCHAR,
    extid VARCHAR,
    fachid INT,
    free1 VARCHAR,
    free2 VARCHAR,
    free3 VARCHAR,
    name VARCHAR,
    preflang VARCHAR(2) DEFAULT 'de',
    resultspublic SMALLINT,
    sekretariat INT,
    title VARCHAR DEFAULT '',
    vorname VARCHAR,
    zusatz VARCHAR,
    CONSTRAINT person_pkey PRIMARY KEY (id)
);

CREATE TABLE personatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    att VARCHAR,
    CONSTRAINT personatt_pkey PRIMARY KEY (id, attid)
);

CREATE TABLE globalevaluation (
    id INT NOT NULL,
    description VARCHAR,
    fromdate TIMESTAMP,
    locked SMALLINT DEFAULT 0,
    name VARCHAR,
    preset SMALLINT DEFAULT 0,
    todate TIMESTAMP,
    CONSTRAINT globalevaluation_pkey PRIMARY KEY (id)
);

CREATE TABLE evaluation (
    id INT NOT NULL,
    archived SMALLINT,
    defaultpqsid INT,
    description VARCHAR,
    fachid INT,
    finishdate TIMESTAMP,
    free1 VARCHAR,
    free2 VARCHAR,
    free3 VARCHAR,
    globalevalid INT,
    globalevalnameaddon VARCHAR,
    grouping VARCHAR,
    laeuft SMALLINT,
    name VARCHAR DEFAULT '',
    note VARCHAR,
    onlinestatus SMALLINT,
    CONSTRAINT evaluation_pkey PRIMARY KEY (id)
);

CREATE TABLE evaluationatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    att VARCHAR,
    CONSTRAINT evaluationatt_pkey PRIMARY KEY (id, attid)
);

CREATE TABLE evaluationlanguages (
    evaluationid INT NOT NULL,
    lang VARCHAR(2) NOT NULL,
    place INT,
    CONSTRAINT evaluationlanguages_pkey PRIMARY KEY (evaluationid, lang)
);

CREATE TABLE evalproperties (
    evalid INT,
    keyrep VARCHAR,
    value VARCHAR
);

CREATE TABLE resultparam (
    evalid INT NOT NULL,
    idx INT NOT NULL,
    keyrep VARCHAR NOT NULL,
    lang VARCHAR(2) DEFAULT '' NOT NULL,
    binaryvalue BYTEA,
    mimetype VARCHAR(30),
    value VARCHAR,
    CONSTRAINT resultparam_pkey PRIMARY KEY (keyrep, evalid, lang, idx)
);

CREATE TABLE vatyp (
    id INT NOT NULL,
    displayname VARCHAR(30) DEFAULT '',
    evalid INT,
    name VARCHAR,
    pqsid INT,
    CONSTRAINT vatyp_pkey PRIMARY KEY (id)
);

CREATE TABLE category (
    id INT NOT NULL,
    evalid INT,
    name VARCHAR,
    reihenfolge INT,
    CONSTRAINT category_pkey PRIMARY KEY (id)
);

CREATE TABLE categoryatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    att VARCHAR,
    CONSTRAINT categoryatt_pkey PRIMARY KEY (id, attid)
);

CREATE TABLE degree (
    id INT NOT NULL,
    evalid INT,
    name VARCHAR,
    shortname VARCHAR,
    CONSTRAINT degree_pkey PRIMARY KEY (id)
);

CREATE TABLE degreeatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    att VARCHAR,
    CONSTRAINT degreeatt_pkey PRIMARY KEY (id, attid)
);

CREATE TABLE veranstaltung (
    id INT NOT NULL,
    categoryid INT,
    dozentid INT,
    evalid INT,
    free1 VARCHAR,
    free10 VARCHAR,
    free2 VARCHAR,
    free3 VARCHAR,
    free4 VARCHAR,
    free5 VARCHAR,
    free6 VARCHAR,
    free7 VARCHAR,
    free8 VARCHAR,
    free9 VARCHAR,
    kvvid VARCHAR DEFAULT '',
    name VARCHAR,
    onlinerunstatus SMALLINT,
    participants INT,
    pqsid INT,
    resultpublic BOOLEAN,
    typ INT,
    webboxid INT,
    CONSTRAINT veranstaltung_pkey PRIMARY KEY (id)
);

CREATE TABLE vaatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    lang VARCHAR(2) DEFAULT '' NOT NULL,
    att VARCHAR,
    CONSTRAINT vaatt_pkey PRIMARY KEY (id, attid, lang)
);

CREATE TABLE veranstaltunglanguages (
    lang VARCHAR(2) NOT NULL,
    veranstaltungid INT NOT NULL,
    place INT,
    CONSTRAINT veranstaltunglanguages_pkey PRIMARY KEY (veranstaltungid, lang)
);

CREATE TABLE va2degree (
    degreeid INT NOT NULL,
    veranstaltungid INT NOT NULL,
    place INT,
    CONSTRAINT va2degree_pkey PRIMARY KEY (veranstaltungid, degreeid)
);

CREATE TABLE istdozent (
    personid INT,
    place INT,
    veranstaltungid INT
);

CREATE TABLE isttutor (
    tutorid INT,
    veranstaltungid INT
);

CREATE TABLE linkedvas (
    confirmed INT,
    evaluationid INT,
    veranstaltungid INT
);

CREATE TABLE vaabo (
    email VARCHAR NOT NULL,
    veranstaltungid INT NOT NULL,
    lastrawid INT,
    CONSTRAINT vaabo_pkey PRIMARY KEY (veranstaltungid, email)
);

CREATE TABLE antwortalt (
    antwortrangeid INT NOT NULL,
    lang VARCHAR(2) DEFAULT '' NOT NULL,
    type SMALLINT NOT NULL,
    text VARCHAR,
    CONSTRAINT antwortalt_pkey PRIMARY KEY (antwortrangeid, lang, type)
);

CREATE TABLE antwortrange (
    id INT NOT NULL,
    "max" VARCHAR(25),
    "min" VARCHAR(25),
    lang VARCHAR(2) DEFAULT '',
    optimum INT,
    steps INT,
    CONSTRAINT antwortrange_pkey PRIMARY KEY (id)
);

CREATE TABLE antwortrangei18n (
    antwortrangeid INT NOT NULL,
    lang VARCHAR(2) NOT NULL,
    "max" VARCHAR(25),
    "min" VARCHAR(25),
    CONSTRAINT antwortrangei18n_pkey PRIMARY KEY (antwortrangeid, lang)
);

CREATE TABLE auth (
    evalid INT
);

CREATE TABLE authdomain (
    id INT NOT NULL,
    usages INT,
    CONSTRAINT authdomain_pkey PRIMARY KEY (id)
);

CREATE TABLE bewertung (
    antwort VARCHAR,
    anzahl INT,
    klickfrageid INT,
    personid INT,
    veranstaltungid INT
);

CREATE TABLE defaultcatalog (
    fragenkatalog INT,
    reihenfolge INT,
    vatyp INT
);

CREATE TABLE documents (
    description VARCHAR,
    fachid INT,
    insdate TIMESTAMP,
    keyrep VARCHAR,
    mimetype VARCHAR(30),
    value BYTEA
);

CREATE TABLE eval2domain (
    authdomainid INT,
    evalid INT
);

CREATE TABLE evalimage (
    evalid INT NOT NULL,
    keyrep VARCHAR(120) NOT NULL,
    typ INT DEFAULT 0 NOT NULL,
    description VARCHAR DEFAULT '',
    mimetype VARCHAR(30),
    place INT DEFAULT 0,
    value BYTEA,
    CONSTRAINT evalimage_pkey PRIMARY KEY (keyrep, typ, evalid)
);

CREATE TABLE evalpagetowebbox (
    active SMALLINT,
    evalid INT,
    page VARCHAR(30),
    reihenfolge INT,
    webboxid INT
);

CREATE TABLE filteranswer (
    answer VARCHAR NOT NULL,
    questionblockid INT NOT NULL,
    questionid INT NOT NULL,
    CONSTRAINT filteranswer_pkey PRIMARY KEY (questionblockid, questionid, answer)
);

CREATE TABLE filterquestion (
    questionblockid INT NOT NULL,
    questionid INT NOT NULL,
    filtertype SMALLINT,
    place SMALLINT,
    relation2next SMALLINT,
    CONSTRAINT filterquestion_pkey PRIMARY KEY (questionblockid, questionid)
);

CREATE TABLE frage (
    id INT NOT NULL,
    antwortrangeid INT,
    fach INT,
    gewicht INT,
    maxval INT,
    minval INT,
    note VARCHAR,
    notelabel VARCHAR,
    publicrep SMALLINT,
    questionblockid INT,
    reihenfolge INT,
    textrep VARCHAR,
    tutor SMALLINT,
    typ SMALLINT,
    zwang SMALLINT,
    CONSTRAINT frage_pkey PRIMARY KEY (id)
);

CREATE TABLE frageatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    lang VARCHAR(2) DEFAULT '' NOT NULL,
    att VARCHAR,
    CONSTRAINT frageatt_pkey PRIMARY KEY (id, attid, lang)
);

CREATE TABLE fragei18n (
    frageid INT NOT NULL,
    lang VARCHAR(2) NOT NULL,
    note VARCHAR,
    notelabel VARCHAR,
    textrep VARCHAR,
    CONSTRAINT fragei18n_pkey PRIMARY KEY (frageid, lang)
);

CREATE TABLE fragenkatalog (
    id INT NOT NULL,
    about VARCHAR,
    archived BOOLEAN DEFAULT false,
    beschreibung VARCHAR,
    evalid INT,
    lang VARCHAR(2) DEFAULT '',
    name VARCHAR,
    place INT DEFAULT 0,
    pqsid INT,
    topblockid INT,
    CONSTRAINT fragenkatalog_pkey PRIMARY KEY (id)
);

CREATE TABLE fragenkatalogatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    lang VARCHAR(2) DEFAULT '' NOT NULL,
    att VARCHAR,
    CONSTRAINT fragenkatalogatt_pkey PRIMARY KEY (id, attid, lang)
);

CREATE TABLE fragenkatalogi18n (
    fragenkatalogid INT NOT NULL,
    lang VARCHAR(2) NOT NULL,
    beschreibung VARCHAR,
    CONSTRAINT fragenkatalogi18n_pkey PRIMARY KEY (fragenkatalogid, lang)
);

CREATE TABLE gewinn (
    id INT NOT NULL,
    beendet SMALLINT,
    beschreibung VARCHAR,
    code VARCHAR,
    evalid INT,
    gesperrtbis TIMESTAMP,
    name VARCHAR,
    CONSTRAINT gewinn_pkey PRIMARY KEY (id)
);

CREATE TABLE gradingkey (
    catalogid INT,
    grade VARCHAR(40),
    uptopoints INT
);

CREATE TABLE imagecomment (
    id INT NOT NULL,
    dimensions VARCHAR,
    frageid INT,
    mimetype VARCHAR(30),
    pageno INT DEFAULT 0,
    person INT,
    rawdataid INT,
    scanfilename VARCHAR,
    state INT DEFAULT 0,
    transcribestarted TIMESTAMP,
    transcription VARCHAR,
    uploadtimestamp TIMESTAMP,
    value BYTEA,
    veranstaltungid INT,
    CONSTRAINT imagecomment_pkey PRIMARY KEY (id)
);

CREATE TABLE indikator (
    id INT NOT NULL,
    importance INT,
    lang VARCHAR(2) DEFAULT '',
    name VARCHAR,
    place INT DEFAULT 0,
    type VARCHAR,
    userid VARCHAR,
    CONSTRAINT indikator_pkey PRIMARY KEY (id)
);

CREATE TABLE indikatoratt (
    indikatorid INT NOT NULL,
    keyrep VARCHAR NOT NULL,
    value VARCHAR,
    CONSTRAINT indikatoratt_pkey PRIMARY KEY (indikatorid, keyrep)
);

CREATE TABLE indikatori18n (
    indikatorid INT NOT NULL,
    lang VARCHAR(2) NOT NULL,
    name VARCHAR,
    CONSTRAINT indikatori18n_pkey PRIMARY KEY (indikatorid, lang)
);

CREATE TABLE indikatortofragen (
    frageid INT,
    indikatorid INT
);

CREATE TABLE internalerror (
    actionname VARCHAR(500),
    areaid INT,
    evalid INT,
    message VARCHAR(1000),
    stacktrace VARCHAR(10000),
    timestmp TIMESTAMP,
    username VARCHAR(50)
);

CREATE TABLE istmoeglich (
    antwort VARCHAR NOT NULL,
    frageid INT NOT NULL,
    lang VARCHAR(2) DEFAULT '' NOT NULL,
    displaytext VARCHAR,
    externalid VARCHAR,
    gewicht INT,
    reihenfolge INT,
    type SMALLINT DEFAULT 0,
    CONSTRAINT istmoeglich_pkey PRIMARY KEY (frageid, antwort, lang)
);

CREATE TABLE kommentar (
    id INT NOT NULL,
    clearance INT,
    frageid INT,
    person INT,
    rawdataid INT,
    textrep VARCHAR,
    veranstaltungid INT,
    CONSTRAINT kommentar_pkey PRIMARY KEY (id)
);

CREATE TABLE linkedcatalogs (
    catalogid INT,
    evalid INT,
    place INT DEFAULT 0
);

CREATE TABLE mailtemplate (
    evalid INT NOT NULL,
    name VARCHAR NOT NULL,
    content VARCHAR,
    subject VARCHAR,
    CONSTRAINT mailtemplate_pkey PRIMARY KEY (name, evalid)
);

CREATE TABLE pagetowebbox (
    active SMALLINT,
    fachid INT,
    page VARCHAR(30),
    reihenfolge INT,
    webboxid INT
);

CREATE TABLE participant (
    id INT NOT NULL,
    city VARCHAR,
    co VARCHAR,
    country VARCHAR,
    emailaddress VARCHAR,
    firstname VARCHAR,
    free1 VARCHAR,
    free2 VARCHAR,
    free3 VARCHAR,
    free4 VARCHAR,
    free5 VARCHAR,
    lastname VARCHAR,
    projectid INT,
    salutation VARCHAR,
    street VARCHAR,
    telephone1 VARCHAR,
    telephone2 VARCHAR,
    title VARCHAR,
    token VARCHAR,
    zipcode VARCHAR,
    CONSTRAINT participant_pkey PRIMARY KEY (id)
);

CREATE TABLE participantsurveyevent (
    eventtype INT NOT NULL,
    participantid INT NOT NULL,
    surveyid INT NOT NULL,
    eventdate TIMESTAMP,
    CONSTRAINT participantsurveyevent_pkey PRIMARY KEY (participantid, surveyid, eventtype)
);

CREATE TABLE pendingdata (
    antwort VARCHAR,
    frageid VARCHAR,
    pendingid INT
);

CREATE TABLE pendingquestionnaire (
    id INT NOT NULL,
    lang VARCHAR(2) DEFAULT '',
    lastupdate TIMESTAMP,
    starttime TIMESTAMP,
    token VARCHAR,
    veranstaltungid INT,
    CONSTRAINT pendingquestionnaire_pkey PRIMARY KEY (id)
);

CREATE TABLE personmaillog (
    id INT NOT NULL,
    logparameter INT,
    maildate TIMESTAMP,
    mailtype SMALLINT,
    personid INT,
    veranstaltungid INT,
    CONSTRAINT personmaillog_pkey PRIMARY KEY (id)
);

CREATE TABLE questionblock (
    id INT NOT NULL,
    name VARCHAR,
    parentid INT,
    place INT,
    randomized BOOLEAN,
    targetlayer SMALLINT,
    tutor BOOLEAN DEFAULT false,
    CONSTRAINT questionblock_pkey PRIMARY KEY (id)
);

CREATE TABLE questionblockatt (
    id INT NOT NULL,
    attid VARCHAR(20) NOT NULL,
    att VARCHAR,
    CONSTRAINT questionblockatt_pkey PRIMARY KEY (id, attid)
);

CREATE TABLE questionimage (
    frageid INT NOT NULL,
    lang VARCHAR(2) DEFAULT '' NOT NULL,
    mimetype VARCHAR(30),
    value BYTEA,
    CONSTRAINT questionimage_pkey PRIMARY KEY (frageid, lang)
);

CREATE TABLE questionnairestampfield (
    id INT NOT NULL,
    fieldname VARCHAR,
    fontsize INT,
    height INT,
    posx INT,
    posy INT,
    questionnaireid INT,
    textvalue VARCHAR,
    width INT,
    CONSTRAINT questionnairestampfield_pkey PRIMARY KEY (id)
);

CREATE TABLE questionnare (
    id INT NOT NULL,
    genericid INT,
    lang VARCHAR(2) DEFAULT '',
    pagecount INT,
    pdf BYTEA,
    printdate TIMESTAMP,
    type SMALLINT,
    veranstaltungid INT,
    xmlstring VARCHAR,
    CONSTRAINT questionnare_pkey PRIMARY KEY (id)
);

CREATE TABLE rawdata (
    id INT NOT NULL,
    antwort VARCHAR,
    frageid INT,
    personid INT,
    processed BOOLEAN DEFAULT false
);

CREATE TABLE rawdataperson (
    id INT,
    istutor SMALLINT,
    personid INT
);

CREATE TABLE rawdatavl (
    id INT NOT NULL,
    cryptedparticipantid VARCHAR,
    durationseconds INT,
    lang VARCHAR(2) DEFAULT '',
    participantid INT,
    timerep TIMESTAMP,
    veranstaltungid INT,
    CONSTRAINT rawdatavl_pkey PRIMARY KEY (id)
);

CREATE TABLE scans (
    pageno INT NOT NULL,
    rawid INT NOT NULL,
    filedate TIMESTAMP,
    filename VARCHAR,
    recfile BYTEA,
    tifffile BYTEA,
    uploadtime TIMESTAMP,
    CONSTRAINT scans_pkey PRIMARY KEY (rawid, pageno)
);

CREATE TABLE scoring (
    id INT NOT NULL,
    description VARCHAR,
    expression VARCHAR,
    lastmodification TIMESTAMP,
    name VARCHAR,
    typ SMALLINT,
    CONSTRAINT scoring_pkey PRIMARY KEY (id)
);

CREATE TABLE serverclosed (
    contact VARCHAR,
    estimatedstoptime TIMESTAMP,
    performed BOOLEAN,
    reason VARCHAR,
    starttime TIMESTAMP
);

CREATE TABLE shortlink (
    shortname VARCHAR(60) NOT NULL,
    evaluationid INT DEFAULT 0,
    token VARCHAR,
    urlinfix VARCHAR,
    CONSTRAINT shortlink_pkey PRIMARY KEY (shortname)
);

CREATE TABLE stampfield (
    id INT NOT NULL,
    active BOOLEAN,
    evalid INT,
    fieldname VARCHAR,
    fontsize INT,
    height INT,
    posx INT,
    posy INT,
    target INT DEFAULT 1,
    textvalue VARCHAR,
    width INT,
    CONSTRAINT stampfield_pkey PRIMARY KEY (id)
);

CREATE TABLE token (
    textrep VARCHAR NOT NULL,
    authdomainid INT,
    expires TIMESTAMP,
    tokentyp INT,
    CONSTRAINT token_pkey PRIMARY KEY (textrep)
);

CREATE TABLE tokentyp (
    id INT NOT NULL,
    beschreibung VARCHAR,
    typname VARCHAR,
    CONSTRAINT tokentyp_pkey PRIMARY KEY (id)
);

CREATE TABLE tombola (
    evalid INT,
    identifier VARCHAR,
    personident VARCHAR
);

CREATE TABLE userlog (
    id INT NOT NULL,
    evalid INT,
    eventtype INT,
    fachid INT,
    timestmp TIMESTAMP,
    userid INT,
    username VARCHAR,
    CONSTRAINT userlog_pkey PRIMARY KEY (id)
);

CREATE TABLE va2domain (
    authdomainid INT NOT NULL,
    veranstaltungid INT NOT NULL,
    CONSTRAINT va2domain_pkey PRIMARY KEY (veranstaltungid, authdomainid)
);

CREATE TABLE vatokatalog (
    fragenkatalog INT,
    reihenfolge INT,
    veranstaltungid INT
);

CREATE TABLE webbox (
    id INT NOT NULL,
    CONSTRAINT webbox_pkey PRIMARY KEY (id)
);

CREATE TABLE webboxi18n (
    content VARCHAR,
    lang VARCHAR(2),
    title VARCHAR(50),
    webboxid INT
);

CREATE TABLE wurdebenutzt (
    token VARCHAR NOT NULL,
    veranstaltungid INT NOT NULL,
    CONSTRAINT wurdebenutzt_pkey PRIMARY KEY (token, veranstaltungid)
);

CREATE INDEX istdozent_veranstaltungid_index ON istdozent (veranstaltungid);
CREATE INDEX rawdatavl_veranstaltungid_index ON rawdatavl (veranstaltungid);
CREATE INDEX rawdata_personid_index ON rawdata (personid);
CREATE INDEX rawdata_id_index ON rawdata (id);
CREATE INDEX bewertung_klickfrageid_index ON bewertung (klickfrageid);
CREATE INDEX veranstaltung_evalid_index ON veranstaltung (evalid);
CREATE INDEX bewertung_veranstaltungid_index ON bewertung (veranstaltungid);
CREATE INDEX kommentar_res_index ON kommentar (veranstaltungid,person,frageid);
CREATE INDEX schloss_benutzer_index ON schloss (benutzerid);
CREATE INDEX vatokatalog_fragenkatalog_index ON vatokatalog (fragenkatalog);
CREATE INDEX defaultcatalog_fragenkatalog_index ON defaultcatalog (fragenkatalog);
CREATE INDEX veranstaltung_typ_index ON veranstaltung (typ);
CREATE INDEX rawdata_processed_index ON rawdata (processed);
CREATE INDEX rawdata_frageid_index ON rawdata (frageid);
CREATE INDEX kommentar_frageid_index ON kommentar (frageid);
CREATE INDEX imagecomment_frageid_index ON imagecomment (frageid);
CREATE INDEX indikatortofragen_frageid_index ON indikatortofragen (frageid);

CREATE SEQUENCE antwortrangeseq;
CREATE SEQUENCE benutzerseq;
CREATE SEQUENCE categoryseq;
CREATE SEQUENCE degreeseq;
CREATE SEQUENCE evalseq;
CREATE SEQUENCE fachseq START WITH 2;
CREATE SEQUENCE fragenkatalogseq;
CREATE SEQUENCE frageseq;
CREATE SEQUENCE gewinnseq;
CREATE SEQUENCE globevseq;
CREATE SEQUENCE imagecommentseq;
CREATE SEQUENCE indikatorseq;
CREATE SEQUENCE kommentarseq;
CREATE SEQUENCE pendingseq;
CREATE SEQUENCE personmaillogseq;
CREATE SEQUENCE personseq;
CREATE SEQUENCE pqsseq;
CREATE SEQUENCE questionblockseq;
CREATE SEQUENCE questionnairestampfieldseq;
CREATE SEQUENCE questionnareseq;
CREATE SEQUENCE rawdataseq;
CREATE SEQUENCE scoringseq START WITH 100;
CREATE SEQUENCE sekretariatseq;
CREATE SEQUENCE stampfieldseq;
CREATE SEQUENCE tokentypseq;
CREATE SEQUENCE userlogseq;
CREATE SEQUENCE vatypseq;
CREATE SEQUENCE veranstaltungseq;
CREATE SEQUENCE webboxseq;

-- COMMIT

-- the root subject; Subject.getRoot() loads id 1 and every new file hangs its data below it
INSERT INTO fach (id, name, archived, parentid, place, note) VALUES (1, 'root', 0, NULL, 1, NULL);
-- schema version of a new file: the newest one, so opening it runs no update step
INSERT INTO properties (keyrep, value) VALUES ('dbschema.version', '175');
-- a new file already has the state every data migration produces: mark them as applied
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.binary_dbparam', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.degree_ext_atts', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.vatyp_displayname', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.addevalidtoshortlink', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.scans_files', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.add_free_columns_to_va', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.addgenericpqs', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.preflang_person', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.questionid_indices', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.addprocessedindex', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.addtutortoqb', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.addfailedlogin', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.xml_questtype_pdfform', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.changeklausfreetextpoints', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.mediantext', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.vatyp_displayname_2', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.degree_table', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.pqs', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.create_person_mail_log', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.shortlink_table', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.pqs_fk', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.fixkdkfreetextpoints', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.fix_mc_transpositions', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.numberformatdigitinfix', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.fixpermucreators', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.fix_rels', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.printdatetoquestionnaire', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.multi_ling_webbox', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.remove_dbparam_glegHisto', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.update_klaus_scoring_scheme_keys', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.hsql_var_char', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.upgrade_old_klaus_file', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.fix_notelabel', CAST(CURRENT_DATE AS VARCHAR(10)), 1);
INSERT INTO properties (keyrep, value, fachid) VALUES ('dbschema.mig.exam_points_as_thousandth', CAST(CURRENT_DATE AS VARCHAR(10)), 1);

-- COMMIT
