-- Sample NavData for the stand-in FTP server: VOR stations near the app's default position (Brighton),
-- one far beyond 200 NM. Frequency in MHz x 100, elevation in ft, range in NM.
CREATE TABLE vor (ident TEXT, name TEXT, frequency INTEGER, latitude REAL, longitude REAL, elevation INTEGER, range INTEGER);
INSERT INTO vor VALUES ('DVR', 'DOVER', 11495, 51.1628, 1.3597, 370, 130);
INSERT INTO vor VALUES ('MID', 'MIDHURST', 11400, 51.0539, -0.6250, 400, 130);
INSERT INTO vor VALUES ('SFD', 'SEAFORD', 11700, 50.7606, 0.1219, 40, 130);
INSERT INTO vor VALUES ('DUB', 'DUBLIN', 11490, 53.5000, -6.3000, 200, 130);
INSERT INTO vor VALUES ('GWC', 'GOODWOOD', 11475, 50.8553, -0.7567, 80, 130);
