-- Builds bible.db, the Bible database that SQLiteAssetHelper copies to the device:
--   rm -f bible.db && sqlite3 bible.db < bible.sql
-- Translation 1 is the King James Version (public domain); translation 2 (KJV+) is the same text
-- with Strong's numbers as markdown links; translation 3 holds a few verses of a plain rendering.
CREATE TABLE Books (Id INTEGER PRIMARY KEY, Name TEXT NOT NULL);
CREATE TABLE BookChapterVerses (Id INTEGER PRIMARY KEY, BookId INTEGER NOT NULL, ChapterNo INTEGER NOT NULL, VerseNo INTEGER NOT NULL);
CREATE TABLE Verses (id INTEGER PRIMARY KEY, VerseText TEXT NOT NULL, BookChapterVerseId INTEGER NOT NULL, TranslationId INTEGER NOT NULL);
CREATE TABLE UserNotes (BookChapterVerseId INTEGER NOT NULL);
CREATE TABLE Concordances (StrongId TEXT PRIMARY KEY, StrongWord TEXT, StrongDefinition TEXT, Original TEXT, Phonetic TEXT, Origin TEXT, PartOfSpeech TEXT, Transliteration TEXT);

INSERT INTO Books (Name) VALUES ('Genesis'), ('Exodus'), ('Leviticus'), ('Numbers'), ('Deuteronomy'), ('Joshua'),
 ('Judges'), ('Ruth'), ('1 Samuel'), ('2 Samuel'), ('1 Kings'), ('2 Kings'), ('1 Chronicles'), ('2 Chronicles'), ('Ezra'),
 ('Nehemiah'), ('Esther'), ('Job'), ('Psalms'), ('Proverbs'), ('Ecclesiastes'), ('Song of Solomon'), ('Isaiah'),
 ('Jeremiah'), ('Lamentations'), ('Ezekiel'), ('Daniel'), ('Hosea'), ('Joel'), ('Amos'), ('Obadiah'), ('Jonah'), ('Micah'),
 ('Nahum'), ('Habakkuk'), ('Zephaniah'), ('Haggai'), ('Zechariah'), ('Malachi'), ('Matthew'), ('Mark'), ('Luke'), ('John'),
 ('Acts'), ('Romans'), ('1 Corinthians'), ('2 Corinthians'), ('Galatians'), ('Ephesians'), ('Philippians'), ('Colossians'),
 ('1 Thessalonians'), ('2 Thessalonians'), ('1 Timothy'), ('2 Timothy'), ('Titus'), ('Philemon'), ('Hebrews'), ('James'),
 ('1 Peter'), ('2 Peter'), ('1 John'), ('2 John'), ('3 John'), ('Jude'), ('Revelation');

-- Verse text by book, chapter and verse; a verse's BookChapterVerseId is book * 1000000 + chapter * 1000 + verse.
CREATE TEMP TABLE Text (BookId INTEGER, ChapterNo INTEGER, VerseNo INTEGER, VerseText TEXT, TranslationId INTEGER DEFAULT 1);
INSERT INTO Text (BookId, ChapterNo, VerseNo, VerseText) VALUES
 (1, 1, 1, 'In the beginning God created the heaven and the earth.'),
 (1, 1, 2, 'And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of God moved upon the face of the waters.'),
 (1, 1, 3, 'And God said, Let there be light: and there was light.'),
 (1, 1, 4, 'And God saw the light, that it was good: and God divided the light from the darkness.'),
 (1, 1, 5, 'And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.'),
 (1, 1, 6, 'And God said, Let there be a firmament in the midst of the waters, and let it divide the waters from the waters.'),
 (1, 1, 7, 'And God made the firmament, and divided the waters which were under the firmament from the waters which were above the firmament: and it was so.'),
 (1, 1, 8, 'And God called the firmament Heaven. And the evening and the morning were the second day.'),
 (1, 1, 9, 'And God said, Let the waters under the heaven be gathered together unto one place, and let the dry land appear: and it was so.'),
 (1, 1, 10, 'And God called the dry land Earth; and the gathering together of the waters called he Seas: and God saw that it was good.'),
 (1, 1, 11, 'And God said, Let the earth bring forth grass, the herb yielding seed, and the fruit tree yielding fruit after his kind, whose seed is in itself, upon the earth: and it was so.'),
 (1, 1, 12, 'And the earth brought forth grass, and herb yielding seed after his kind, and the tree yielding fruit, whose seed was in itself, after his kind: and God saw that it was good.'),
 (1, 1, 13, 'And the evening and the morning were the third day.'),
 (1, 1, 14, 'And God said, Let there be lights in the firmament of the heaven to divide the day from the night; and let them be for signs, and for seasons, and for days, and years:'),
 (1, 1, 15, 'And let them be for lights in the firmament of the heaven to give light upon the earth: and it was so.'),
 (1, 1, 16, 'And God made two great lights; the greater light to rule the day, and the lesser light to rule the night: he made the stars also.'),
 (1, 1, 17, 'And God set them in the firmament of the heaven to give light upon the earth,'),
 (1, 1, 18, 'And to rule over the day and over the night, and to divide the light from the darkness: and God saw that it was good.'),
 (1, 1, 19, 'And the evening and the morning were the fourth day.'),
 (1, 1, 20, 'And God said, Let the waters bring forth abundantly the moving creature that hath life, and fowl that may fly above the earth in the open firmament of heaven.'),
 (1, 1, 21, 'And God created great whales, and every living creature that moveth, which the waters brought forth abundantly, after their kind, and every winged fowl after his kind: and God saw that it was good.'),
 (1, 1, 22, 'And God blessed them, saying, Be fruitful, and multiply, and fill the waters in the seas, and let fowl multiply in the earth.'),
 (1, 1, 23, 'And the evening and the morning were the fifth day.'),
 (1, 1, 24, 'And God said, Let the earth bring forth the living creature after his kind, cattle, and creeping thing, and beast of the earth after his kind: and it was so.'),
 (1, 1, 25, 'And God made the beast of the earth after his kind, and cattle after their kind, and every thing that creepeth upon the earth after his kind: and God saw that it was good.'),
 (1, 1, 26, 'And God said, Let us make man in our image, after our likeness: and let them have dominion over the fish of the sea, and over the fowl of the air, and over the cattle, and over all the earth, and over every creeping thing that creepeth upon the earth.'),
 (1, 1, 27, 'So God created man in his own image, in the image of God created he him; male and female created he them.'),
 (1, 1, 28, 'And God blessed them, and God said unto them, Be fruitful, and multiply, and replenish the earth, and subdue it: and have dominion over the fish of the sea, and over the fowl of the air, and over every living thing that moveth upon the earth.'),
 (1, 1, 29, 'And God said, Behold, I have given you every herb bearing seed, which is upon the face of all the earth, and every tree, in the which is the fruit of a tree yielding seed; to you it shall be for meat.'),
 (1, 1, 30, 'And to every beast of the earth, and to every fowl of the air, and to every thing that creepeth upon the earth, wherein there is life, I have given every green herb for meat: and it was so.'),
 (1, 1, 31, 'And God saw every thing that he had made, and, behold, it was very good. And the evening and the morning were the sixth day.'),
 (1, 2, 1, 'Thus the heavens and the earth were finished, and all the host of them.'),
 (1, 2, 2, 'And on the seventh day God ended his work which he had made; and he rested on the seventh day from all his work which he had made.'),
 (1, 2, 3, 'And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created and made.'),
 (1, 2, 4, 'These are the generations of the heavens and of the earth when they were created, in the day that the LORD God made the earth and the heavens,'),
 (1, 2, 5, 'And every plant of the field before it was in the earth, and every herb of the field before it grew: for the LORD God had not caused it to rain upon the earth, and there was not a man to till the ground.'),
 (1, 2, 6, 'But there went up a mist from the earth, and watered the whole face of the ground.'),
 (1, 2, 7, 'And the LORD God formed man of the dust of the ground, and breathed into his nostrils the breath of life; and man became a living soul.'),
 (1, 2, 8, 'And the LORD God planted a garden eastward in Eden; and there he put the man whom he had formed.'),
 (1, 2, 9, 'And out of the ground made the LORD God to grow every tree that is pleasant to the sight, and good for food; the tree of life also in the midst of the garden, and the tree of knowledge of good and evil.'),
 (1, 2, 10, 'And a river went out of Eden to water the garden; and from thence it was parted, and became into four heads.'),
 (1, 2, 11, 'The name of the first is Pison: that is it which compasseth the whole land of Havilah, where there is gold;'),
 (1, 2, 12, 'And the gold of that land is good: there is bdellium and the onyx stone.'),
 (1, 2, 13, 'And the name of the second river is Gihon: the same is it that compasseth the whole land of Ethiopia.'),
 (1, 2, 14, 'And the name of the third river is Hiddekel: that is it which goeth toward the east of Assyria. And the fourth river is Euphrates.'),
 (1, 2, 15, 'And the LORD God took the man, and put him into the garden of Eden to dress it and to keep it.'),
 (1, 2, 16, 'And the LORD God commanded the man, saying, Of every tree of the garden thou mayest freely eat:'),
 (1, 2, 17, 'But of the tree of the knowledge of good and evil, thou shalt not eat of it: for in the day that thou eatest thereof thou shalt surely die.'),
 (1, 2, 18, 'And the LORD God said, It is not good that the man should be alone; I will make him an help meet for him.'),
 (1, 2, 19, 'And out of the ground the LORD God formed every beast of the field, and every fowl of the air; and brought them unto Adam to see what he would call them: and whatsoever Adam called every living creature, that was the name thereof.'),
 (1, 2, 20, 'And Adam gave names to all cattle, and to the fowl of the air, and to every beast of the field; but for Adam there was not found an help meet for him.'),
 (1, 2, 21, 'And the LORD God caused a deep sleep to fall upon Adam, and he slept: and he took one of his ribs, and closed up the flesh instead thereof;'),
 (1, 2, 22, 'And the rib, which the LORD God had taken from man, made he a woman, and brought her unto the man.'),
 (1, 2, 23, 'And Adam said, This is now bone of my bones, and flesh of my flesh: she shall be called Woman, because she was taken out of Man.'),
 (1, 2, 24, 'Therefore shall a man leave his father and his mother, and shall cleave unto his wife: and they shall be one flesh.'),
 (1, 2, 25, 'And they were both naked, the man and his wife, and were not ashamed.'),
 (2, 1, 1, 'Now these are the names of the children of Israel, which came into Egypt; every man and his household came with Jacob.'),
 (2, 1, 2, 'Reuben, Simeon, Levi, and Judah,'),
 (2, 1, 3, 'Issachar, Zebulun, and Benjamin,'),
 (2, 1, 4, 'Dan, and Naphtali, Gad, and Asher.'),
 (2, 1, 5, 'And all the souls that came out of the loins of Jacob were seventy souls: for Joseph was in Egypt already.'),
 (2, 1, 6, 'And Joseph died, and all his brethren, and all that generation.'),
 (2, 1, 7, 'And the children of Israel were fruitful, and increased abundantly, and multiplied, and waxed exceeding mighty; and the land was filled with them.'),
 (2, 1, 8, 'Now there arose up a new king over Egypt, which knew not Joseph.'),
 (2, 1, 9, 'And he said unto his people, Behold, the people of the children of Israel are more and mightier than we:'),
 (2, 1, 10, 'Come on, let us deal wisely with them; lest they multiply, and it come to pass, that, when there falleth out any war, they join also unto our enemies, and fight against us, and so get them up out of the land.'),
 (2, 1, 11, 'Therefore they did set over them taskmasters to afflict them with their burdens. And they built for Pharaoh treasure cities, Pithom and Raamses.'),
 (2, 1, 12, 'But the more they afflicted them, the more they multiplied and grew. And they were grieved because of the children of Israel.'),
 (2, 1, 13, 'And the Egyptians made the children of Israel to serve with rigour:'),
 (2, 1, 14, 'And they made their lives bitter with hard bondage, in morter, and in brick, and in all manner of service in the field: all their service, wherein they made them serve, was with rigour.'),
 (2, 1, 15, 'And the king of Egypt spake to the Hebrew midwives, of which the name of the one was Shiphrah, and the name of the other Puah:'),
 (2, 1, 16, 'And he said, When ye do the office of a midwife to the Hebrew women, and see them upon the stools; if it be a son, then ye shall kill him: but if it be a daughter, then she shall live.'),
 (2, 1, 17, 'But the midwives feared God, and did not as the king of Egypt commanded them, but saved the men children alive.'),
 (2, 1, 18, 'And the king of Egypt called for the midwives, and said unto them, Why have ye done this thing, and have saved the men children alive?'),
 (2, 1, 19, 'And the midwives said unto Pharaoh, Because the Hebrew women are not as the Egyptian women; for they are lively, and are delivered ere the midwives come in unto them.'),
 (2, 1, 20, 'Therefore God dealt well with the midwives: and the people multiplied, and waxed very mighty.'),
 (2, 1, 21, 'And it came to pass, because the midwives feared God, that he made them houses.'),
 (2, 1, 22, 'And Pharaoh charged all his people, saying, Every son that is born ye shall cast into the river, and every daughter ye shall save alive.');

-- KJV+: the same verses, each Strong's word followed by a link whose target is its Strong's id.
INSERT INTO Text SELECT BookId, ChapterNo, VerseNo,
 replace(replace(replace(replace(replace(replace(VerseText,
  'God', 'God [H430](H430)'), 'created', 'created [H1254](H1254)'), 'earth', 'earth [H776](H776)'),
  'light', 'light [H216](H216)'), 'light [H216](H216)s', 'lights'), 'waters', 'waters [H4325](H4325)'), 2
 FROM Text WHERE TranslationId = 1;

INSERT INTO Text VALUES
 (1, 1, 1, 'In the beginning God created the heavens and the earth.', 3),
 (1, 1, 2, 'The earth was empty and without shape, darkness covered the deep water, and the Spirit of God was moving over the waters.', 3),
 (1, 1, 3, 'Then God said, "Let there be light!" And light appeared.', 3),
 (1, 1, 4, 'God saw that the light was good, and he separated the light from the darkness.', 3),
 (1, 1, 5, 'God named the light "day" and the darkness "night". Evening passed and morning came: the first day.', 3);

INSERT INTO BookChapterVerses SELECT DISTINCT BookId * 1000000 + ChapterNo * 1000 + VerseNo, BookId, ChapterNo, VerseNo FROM Text;
INSERT INTO Verses (VerseText, BookChapterVerseId, TranslationId)
 SELECT VerseText, BookId * 1000000 + ChapterNo * 1000 + VerseNo, TranslationId FROM Text ORDER BY TranslationId, BookId, ChapterNo, VerseNo;

-- Genesis 1:1, 1:3 and 2:7 have notes.
INSERT INTO UserNotes VALUES (1001001), (1001003), (1002007);

-- One row for each linked id; H216 has no Origin.
INSERT INTO Concordances VALUES
 ('H430', 'elohiym', 'God; gods; rulers, judges; divine ones, angels', 'אֱלֹהִים', 'el-o-heem''', 'plural of H433', 'Noun Masculine', '''ĕlôhîym'),
 ('H1254', 'bara''', 'to create, shape, form', 'בָּרָא', 'baw-raw''', 'a primitive root', 'Verb', 'bârâ'''),
 ('H776', 'erets', 'land, earth, ground', 'אֶרֶץ', 'eh''-rets', 'from an unused root probably meaning to be firm', 'Noun Feminine', '''erets'),
 ('H216', 'owr', 'light, daylight, illumination', 'אוֹר', 'ore', NULL, 'Noun Feminine', '''ôwr'),
 ('H4325', 'mayim', 'water, waters', 'מַיִם', 'mah''-yim', 'dual of a primitive noun', 'Noun Masculine', 'mayim');
