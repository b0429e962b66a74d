INSERT INTO DefaultVideo (AdvertsKey, Sequence_a, AdName, AdDescription, HasPraised, PlayStatus, HasSendMessage, ButtonHasClicked, FileName, LowTimeShort, LowTimeLong, ShortExperience, LongExperience, HrefExperience, ThumbnailFlag)
VALUES (31, 1, '了解剧说', '剧说的引导视频', 0, 0, 0, 0, 'launch_4_3', 5, 15, 10, 20, 0, 0);
