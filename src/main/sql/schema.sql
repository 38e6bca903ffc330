-- The webgame database: the tables named by backend/sql/table, the views the queries read,
-- and the question types that have a handler. Load it into an empty database with
--   psql -d webgame -f src/main/sql/schema.sql
-- Ids the code takes from a sequence (users_id_seq, questioncards_card_id_seq) and ids it leaves
-- to the database come from bigserial columns.

CREATE TABLE QuestionTypes (id bigint PRIMARY KEY, name text NOT NULL, class text NOT NULL UNIQUE);
INSERT INTO QuestionTypes VALUES
  (1, 'KBQuestion', 'com.sellavan.project.butler.quickQuestion.model.KBQuestionModel'),
  (2, 'ReadingQuestion', 'com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel'),
  (3, 'HypothesizedQuestion', 'com.sellavan.project.butler.quickQuestion.model.HypothesizedQuestionModel'),
  (4, 'ChoiceQuestion', 'com.sellavan.project.butler.quickQuestion.model.ChoiceQuestionModel');

CREATE TABLE Users (id bigserial PRIMARY KEY, alias text NOT NULL UNIQUE, password text NOT NULL);
CREATE TABLE HighScores (user_id bigint PRIMARY KEY, arcade_name text NOT NULL, score integer NOT NULL);

CREATE TABLE QuestionCards (card_id bigserial PRIMARY KEY, type_id bigint NOT NULL, prologue text, epilogue text);
CREATE TABLE SimpleQuestions (id bigserial PRIMARY KEY, external_id text NOT NULL UNIQUE);
CREATE TABLE Generations (question_id bigint NOT NULL, text text, lang_code text, country_code text);
CREATE TABLE QuestionsOnCards (card_id bigint NOT NULL, question_id bigint NOT NULL);
CREATE TABLE QuestionTemplates (card_id bigint NOT NULL, text text, lang_code text, country_code text,
                                single_entry boolean);
CREATE TABLE QuestionCardMix (position bigserial PRIMARY KEY, card_id bigint NOT NULL);

CREATE TABLE Topics (id bigserial PRIMARY KEY, external_id text NOT NULL UNIQUE);
CREATE TABLE TopicGenerations (topic_id bigint NOT NULL, text text, lang_code text, country_code text);
CREATE TABLE TopicsOfCards (card_id bigint NOT NULL, topic_id bigint NOT NULL);
CREATE TABLE DisPreferredTopics (topic_id bigint NOT NULL, user_id bigint NOT NULL);

CREATE TABLE Choices (id bigserial PRIMARY KEY, external_id text NOT NULL UNIQUE);
CREATE TABLE ChoiceGenerations (choice_id bigint NOT NULL, text text, lang_code text, country_code text);
CREATE TABLE ChoicesForCards (card_id bigint NOT NULL, choice_id bigint NOT NULL, question_id bigint NOT NULL);

CREATE TABLE Responses (card_id bigint NOT NULL, question_id bigint NOT NULL, user_id bigint NOT NULL,
                        when_given timestamp NOT NULL, response text);
CREATE TABLE AskedQuestions (question_id bigint NOT NULL, user_id bigint NOT NULL, when_asked timestamp);
CREATE TABLE FinishedQuestions (question_id bigint PRIMARY KEY);

-- Questions read from a file by the populator's load_new, compared with the stored ones.
CREATE TABLE _NewQuestions (external_id text, text text, lang_code text, country_code text, type_id bigint);

-- Each card once for each of its topics.
CREATE VIEW TypedTopicCards AS
  SELECT QuestionCards.card_id, QuestionCards.type_id, TopicsOfCards.topic_id
    FROM QuestionCards, TopicsOfCards WHERE QuestionCards.card_id = TopicsOfCards.card_id;
CREATE VIEW TypesTopicsCounts AS
  SELECT type_id, topic_id, count(*) AS counts FROM TypedTopicCards GROUP BY type_id, topic_id;
-- Every (type, topic) that has cards, for every user, less the topics the user dispreferred.
CREATE VIEW PreferredTypesTopicsMix AS
  SELECT TypesTopicsCounts.type_id, TypesTopicsCounts.topic_id, Users.id AS user_id
    FROM TypesTopicsCounts, Users
   WHERE NOT EXISTS (SELECT * FROM DisPreferredTopics
                      WHERE DisPreferredTopics.topic_id = TypesTopicsCounts.topic_id
                        AND DisPreferredTopics.user_id = Users.id);
-- Cards with a question asked to the user.
CREATE VIEW AskedCards AS
  SELECT DISTINCT QuestionsOnCards.card_id, AskedQuestions.user_id
    FROM QuestionsOnCards, AskedQuestions WHERE QuestionsOnCards.question_id = AskedQuestions.question_id;
-- Cards with a finished question.
CREATE VIEW FinishedCards AS
  SELECT DISTINCT QuestionsOnCards.card_id
    FROM QuestionsOnCards, FinishedQuestions WHERE QuestionsOnCards.question_id = FinishedQuestions.question_id;
-- Cards with a topic the user dispreferred.
CREATE VIEW DisPreferredCards AS
  SELECT DISTINCT TopicsOfCards.card_id, DisPreferredTopics.user_id
    FROM TopicsOfCards, DisPreferredTopics WHERE TopicsOfCards.topic_id = DisPreferredTopics.topic_id;

-- The comparison of _NewQuestions with the stored questions, by external id.
CREATE VIEW AddedQuestions_View AS
  SELECT DISTINCT external_id FROM _NewQuestions
   WHERE NOT EXISTS (SELECT * FROM SimpleQuestions WHERE SimpleQuestions.external_id = _NewQuestions.external_id);
CREATE VIEW DiscontinuedQuestions_View AS
  SELECT DISTINCT external_id FROM SimpleQuestions
   WHERE NOT EXISTS (SELECT * FROM _NewQuestions WHERE _NewQuestions.external_id = SimpleQuestions.external_id);
CREATE VIEW DifferentGeneration_View AS
  SELECT DISTINCT n.external_id FROM _NewQuestions AS n, SimpleQuestions AS q
   WHERE q.external_id = n.external_id
     AND NOT EXISTS (SELECT * FROM Generations AS g WHERE g.question_id = q.id AND g.text = n.text
                        AND g.lang_code = n.lang_code AND g.country_code = n.country_code);
CREATE VIEW DifferentQuestionType_View AS
  SELECT DISTINCT n.external_id FROM _NewQuestions AS n, SimpleQuestions AS q, QuestionsOnCards, QuestionCards
   WHERE q.external_id = n.external_id AND QuestionsOnCards.question_id = q.id
     AND QuestionCards.card_id = QuestionsOnCards.card_id AND QuestionCards.type_id <> n.type_id;
CREATE VIEW RepeatedQuestions_View AS
  SELECT external_id FROM _NewQuestions GROUP BY external_id HAVING count(*) > 1;
